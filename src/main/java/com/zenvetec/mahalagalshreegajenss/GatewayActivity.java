/*
 * Deposit screen: it shows the stored balance and notices, lets the user call or message support,
 * and sends a chosen amount on to a payment web screen. Everything it shows comes from values read
 * through ShareprefManager, and several sections appear only when their stored value is non-empty.
 * Preset chips write a fixed amount into the amount field. Submit checks that field against stored
 * minimum and maximum bounds and then starts WebViewActivityes with the amount and the stored user
 * name. Both the system back and the on-screen back lead to Main_Screen.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GatewayActivity extends AppCompatActivity {

    /**
     * token and mobile are loaded from stored "TOKEN" and "USERNAME" in onCreate; mobile is later
     * sent as the "username" extra.
     */
    String TAG = "GATEWAY_DEBUG", status, notifications, ORDERID, token, mobile;
    String adminupi = "9000000002@paytm";
    private static final String UPI = "9000000001@ybl";
    String output = "NULL";
    /**
     * The amount field shared by the preset chips and the submit handler.
     */
    EditText amount;

    @Override
    public void onBackPressed() {

        // CLEAR_TOP with SINGLE_TOP removes any activities above an existing Main_Screen and hands
        // it the intent instead of creating a new one; finish then closes this screen.
        Intent intent = new Intent(GatewayActivity.this, Main_Screen.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_gateway);
        PremiumScreenToolbar.install(this, R.string.premium_title_GatewayActivity, true);


        // The video block appears only when a non-empty "yvideo" id is stored. The id is placed
        // into an embed iframe that fills the view and is loaded as inline HTML. JavaScript is
        // turned on, and the plain WebViewClient keeps navigation inside the view.
        if (!TextUtils.isEmpty(ShareprefManager.getValue("yvideo", GatewayActivity.this))) {
            String videoid = ShareprefManager.getValue("yvideo", GatewayActivity.this);
            WebView webView = findViewById(R.id.webview);
            webView.setVisibility(View.VISIBLE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            String video = "<iframe width='100%' height='100%' src='https://www.youtube.com/embed/"+videoid+"'></iframe>";
            Log.d(TAG, video);
            webView.loadData(video, "text/html", "utf-8");
        }

        final TextView pointss = findViewById(R.id.pointss);
        // The balance is read from the stored key whose name comes from a string resource.
        pointss.setText(ShareprefManager.getValue(getString(R.string.ml_java_0050), GatewayActivity.this));

        String notification = ShareprefManager.getValue("notification123", GatewayActivity.this);
        final TextView mtextt = findViewById(R.id.mtextt);
        // An empty notice hides its view; otherwise the stored text is rendered as HTML.
        if (TextUtils.isEmpty(notification)) {
            mtextt.setVisibility(View.GONE);
        } else {
            mtextt.setText(Html.fromHtml(notification));
        }
        amount = findViewById(R.id.amount);

        CardView button2 = findViewById(R.id.button2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The number comes from the stored "call" value. With CALL_PHONE granted the call
                // starts at once; otherwise permission is requested with request code 1 and no
                // call is placed on this tap.
                String phone = ShareprefManager.getValue("call",GatewayActivity.this);
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:"+phone));
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CALL_PHONE)== PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        });


        CardView button1 = findViewById(R.id.button1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try
                {
                    // The greeting holds the stored "name" and "usercall". It is URL-encoded as
                    // UTF-8 and sent to the stored "whatsapp" number with +91 put in front.
                    String text = "Hello, \nMy Name is "+ShareprefManager.getValue("name",GatewayActivity.this) + "\n My Number is "+ShareprefManager.getValue("usercall",GatewayActivity.this);
                    String toNumber = ShareprefManager.getValue("whatsapp",GatewayActivity.this);
                    Intent whatsapp = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" +"+91" + toNumber + "&text=" + URLEncoder.encode(text, "UTF-8")));

                    // WhatsApp's consumer package is used when it is installed; otherwise the
                    // intent is aimed at the business package without checking that it is
                    // installed.
                    if(isAppInstalled("com.whatsapp", getPackageManager()))
                    {
                        whatsapp.setPackage("com.whatsapp");
                        startActivity(whatsapp);
                    }else
                    {
                        whatsapp.setPackage("com.whatsapp.w4b");
                        startActivity(whatsapp);
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }

            }
        });

        TextView payment1 = findViewById(R.id.payment1);
        payment1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each preset only overwrites the field text; the bound check at submit still
                // applies to it.
                amount.setText("500");
            }
        });

        TextView payment2 = findViewById(R.id.payment2);
        payment2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                amount.setText("1000");
            }
        });

        TextView payment3 = findViewById(R.id.payment3);
        payment3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                amount.setText("2000");
            }
        });

        TextView payment4 = findViewById(R.id.payment4);
        payment4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                amount.setText("5000");
            }
        });


        TextView payment5 = findViewById(R.id.payment5);
        payment5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                amount.setText("10000");
            }
        });

        TextView payment6 = findViewById(R.id.payment6);
        payment6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                amount.setText("20000");
            }
        });

        final LinearLayout extra = findViewById(R.id.extra3);
        final LinearLayout extra2 = findViewById(R.id.extra2);

        // A non-empty stored "extra1" shows the extra2 section in place of extra3.
        if (!TextUtils.isEmpty(ShareprefManager.getValue("extra1", GatewayActivity.this))) {
            extra2.setVisibility(View.VISIBLE);
            extra.setVisibility(View.GONE);
        }

        token = ShareprefManager.getValue("TOKEN", GatewayActivity.this);
        mobile = ShareprefManager.getValue("USERNAME", GatewayActivity.this);
        RelativeLayout back = findViewById(R.id.back);
        String notification1 = ShareprefManager.getValue("notification1", GatewayActivity.this);
        // Whether this card shows depends on "notification1", but its text is read from the key
        // named by a string resource.
        if (!TextUtils.isEmpty(notification1)) {
            CardView mtextdiv = findViewById(R.id.mtextdiv);
            mtextdiv.setVisibility(View.VISIBLE);
            TextView mtext = findViewById(R.id.mtext);
            mtext.setText(Html.fromHtml("" + ShareprefManager.getValue(getString(R.string.ml_java_0056), GatewayActivity.this)));
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP alone: if Main_Screen is already lower in the task, this screen and
                // any above it are removed; this handler does not call finish itself.
                Intent intent = new Intent(GatewayActivity.this, Main_Screen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        AppCompatButton submit = findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputamount = amount.getText().toString();
                // A blank amount gets the same message as text that is not a number.
                if (inputamount.isEmpty()) {
                    Toast.makeText(GatewayActivity.this, getString(R.string.ml_java_0057), Toast.LENGTH_SHORT).show();
                } else {
                    // Bounds are read from stored values on every click and are inclusive. With MD
                    // 500 and MDA 20000, 500 and 20000 pass and 499 is refused. The entered text
                    // is passed on, not the parsed number. An amount or bound that is no int is refused.
                    int payamount, min, max;
                    try {
                        payamount = Integer.parseInt(inputamount);
                        min = Integer.parseInt(ShareprefManager.getValue("MD", GatewayActivity.this));
                        max = Integer.parseInt(ShareprefManager.getValue("MDA", GatewayActivity.this));
                    } catch (NumberFormatException e) {
                        Toast.makeText(GatewayActivity.this, getString(R.string.ml_java_0057), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (payamount < min) {
                        Toast.makeText(GatewayActivity.this, getString(R.string.ml_java_0058) + min+getString(R.string.ml_java_0011), Toast.LENGTH_SHORT).show();
                    } else if (payamount > max) {
                        Toast.makeText(GatewayActivity.this, getString(R.string.ml_java_0059) + max+getString(R.string.ml_java_0011), Toast.LENGTH_SHORT).show();
                    } else {
                        // The payment screen gets the text as the user typed it and the stored
                        // "USERNAME" value.
                        Intent in = new Intent(GatewayActivity.this, WebViewActivityes.class);
                        in.putExtra("amount", inputamount);
                        in.putExtra("username", mobile);
                        startActivity(in);
                    }
                }
            }
        });
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package the package manager can't find,
     * and that is reported as false.
     */
    private boolean isAppInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {
            return false;
        }
    }
}
