/*
 * Runs the deposit screen. It shows the wallet balance, notices, an optional embedded video and
 * support shortcuts, and lets the user type or pick an amount. It checks that amount against
 * stored limits, then sends it down one of three payment routes chosen by stored settings. In the
 * in-app UPI route, pay starts an EasyUpiPayment request, and on success the library callback
 * reports the payment to the server using the token, mobile number and transaction id held in
 * fields. A bonus-settings request started from onCreate relabels the quick-amount views.
 * Separately, onActivityResult and upiPaymentDataOperation parse a key=value UPI response returned
 * under request code 0.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.model.LoginResponse;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements PaymentStatusListener so the library can call onTransactionCompleted or
 * onTransactionCancelled after startPayment runs in pay.
 */
public class AddPoint extends AppCompatActivity implements PaymentStatusListener {
    EditText amount;
    /**
     * token and mobile are read once in onCreate and reused in the server call. pay sets
     * transactionId and onTransactionSuccess reads it back, so a success always reports the id
     * from the latest pay call.
     */
    String token,mobile,transactionId;
    String ORDERID,status,transcId;
    private static final String UPI = "payee@ybl";
    String TAG="PAYMENT_LOG";
    String adminupi="admin@paytm";
    /**
     * Index-matched to the six view ids in setupQuickAmountButtons and loadDepositBonusSettings.
     * Changing the order or length here must change both of those arrays, because both loops index
     * into this one.
     */
    private final int[] quickAmounts = {50, 100, 200, 500, 1000, 2000};
    /**
     * Stays null until pay finds a handler and builds the request.
     */
    EasyUpiPayment easyUpiPayment = null;
    String output="NULL";
    /**
     * Filled by upiPaymentDataOperation with the lower-cased txnRef value.
     */
    String txnref="";
    String notifications;

    @Override
    public void onBackPressed() {
        // CLEAR_TOP with SINGLE_TOP returns to an existing Main_Screen and reuses it instead of
        // creating a new one. finish then removes this screen.
        Intent i = new Intent(this, Main_Screen.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
              );
        startActivity(i);
        finish();
    }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_add_point);
      PremiumScreenToolbar.install(this, R.string.premium_title_AddPoint, true);
      GreenSystemBars.apply(this);
      // Runs before setupQuickAmountButtons. It writes default labels at once and rewrites them
      // when the bonus reply arrives; the click handlers do not depend on those labels.
      loadDepositBonusSettings();
      // A stored video id switches on the WebView and loads an iframe built from that id.
      // JavaScript is enabled for the embedded player, and the plain WebViewClient keeps
      // navigation inside this view.
      if (!TextUtils.isEmpty(ShareprefManager.getValue("yvideo", AddPoint.this))) {
          WebView webview=findViewById(R.id.webview);
          webview.setVisibility(View.VISIBLE);
          webview.getSettings().setJavaScriptEnabled(true);
          webview.setWebViewClient(new WebViewClient());
          String frameVideo = "<iframe width='100%' height='100%' src='https://www.youtube.com/embed/"+ShareprefManager.getValue("yvideo", AddPoint.this)+"'></iframe>";
          Log.d(TAG, frameVideo);
          webview.loadData(frameVideo, "text/html", "utf-8");
      }

      TextView t=findViewById(R.id.pointss);
      t.setText(ShareprefManager.getValue("wallet", AddPoint.this));

      String notifications=ShareprefManager.getValue("notification123", AddPoint.this);
      TextView t2=findViewById(R.id.mtextt);
      if(!TextUtils.isEmpty(notifications)){
          t2.setText(Html.fromHtml(notifications));
      }else
      {
          t2.setVisibility(View.GONE);
      }


      amount = findViewById(R.id.amount);

      CardView button2=findViewById(R.id.button2);
      button2.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // Dials the stored support number. Without CALL_PHONE, the tap only requests that
              // permission with code 1, so no call is placed on that tap.
              String number = ShareprefManager.getValue("call", AddPoint.this);
              Intent callIntent = new Intent(Intent.ACTION_CALL);
              callIntent.setData(Uri.parse("tel:" + number));
              if (ContextCompat.checkSelfPermission(AddPoint.this.getApplicationContext(),
                      Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                  startActivity(callIntent);
              } else {
                  requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
              }

          }
      });
      CardView button1=findViewById(R.id.button1);
      button1.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              String link ;
              try {
                  // Builds a prefilled message from the stored name and number and URL-encodes it
                  // as UTF-8, so spaces and newlines survive in the query. It then opens a chat
                  // with the stored WhatsApp number behind a +91 prefix.
                  String msg="Hello, \nMy Name is " + ShareprefManager.getValue("name", AddPoint.this) +
                          "\n My Number is "+ ShareprefManager.getValue("usercall", AddPoint.this);
                  String m = URLEncoder.encode(msg,"UTF-8");
                  link = "https://api.whatsapp.com/send?phone=+91" + ShareprefManager.getValue("whatsapp", AddPoint.this) + "&text="+m;
                  Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                  // Uses the consumer app package when it is installed; otherwise the intent
                  // targets the business package, and startActivity runs in both cases.
                  if (isAppInstalled("com.whatsapp",getPackageManager())){
                      i.setPackage("com.whatsapp");
                      startActivity(i);
                  }
                  else{
                      i.setPackage("com.whatsapp.w4b");
                      startActivity(i);
                  }

              } catch (UnsupportedEncodingException e) {
                  e.printStackTrace();
              }
          }
      });
      setupQuickAmountButtons();


        // A non-empty extra1 shows the extra2 panel and hides extra3. The same setting also sends
        // submit to PointView.
        LinearLayout yesLayout = findViewById(R.id.extra3);
      LinearLayout yesLayout2 = findViewById(R.id.extra2);
      if(!TextUtils.isEmpty(ShareprefManager.getValue("extra1", AddPoint.this))){

          yesLayout2.setVisibility(View.VISIBLE);
          yesLayout.setVisibility(View.GONE);

      }
      token=ShareprefManager.getValue("TOKEN", AddPoint.this);
      mobile=ShareprefManager.getValue("USERNAME", AddPoint.this);

      RelativeLayout back = findViewById(R.id.back);
      // A second, card-wrapped notice that appears only when notification1 has text.
      if (!TextUtils.isEmpty(ShareprefManager.getValue("notification1", AddPoint.this))){

          CardView cardView= findViewById(R.id.mtextdiv);
          cardView.setVisibility(View.VISIBLE);
          TextView textView=findViewById(R.id.mtext);
          textView.setText(Html.fromHtml(""+ShareprefManager.getValue("notification1", AddPoint.this)));
      }
      back.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Unlike onBackPressed, this uses CLEAR_TOP alone and does not finish this screen.
              Intent intent=new Intent(AddPoint.this,Main_Screen.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
              startActivity(intent);
          }
      });
      // The UPI id is read once here, so the submit route follows the value present when the
      // screen opened. pay rereads the stored value when it builds the request.
      String upi=ShareprefManager.getValue("upi", AddPoint.this);
      Log.d(TAG, ""+upi);
      AppCompatButton submit = findViewById(R.id.submit);
      submit.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              if(amount.getText().toString().isEmpty()){
                  Toast.makeText(AddPoint.this, getString(R.string.ml_java_0057), Toast.LENGTH_SHORT).show();
              }
              else{
                  int mindep, maxdep, entered;
                  // The limits come from the stored MD and MDA strings. If either limit or the
                  // input is not an int (for example "100.5" or a value past int range), the
                  // empty-input message is shown and nothing proceeds.
                  try {
                      mindep=Integer.parseInt(ShareprefManager.getValue("MD",AddPoint.this));
                      maxdep=Integer.parseInt(ShareprefManager.getValue("MDA",AddPoint.this));
                      entered=Integer.parseInt(amount.getText().toString());
                  } catch (NumberFormatException e) {
                      Toast.makeText(AddPoint.this, getString(R.string.ml_java_0057), Toast.LENGTH_SHORT).show();
                      return;
                  }
                  // Both bounds are inclusive. With MD 100 and MDA 10000, entering 50 shows the
                  // below-minimum toast with 100, 20000 shows the above-maximum toast with 10000,
                  // and 500 passes.
                  if(entered< mindep){
                      Toast.makeText(AddPoint.this, getString(R.string.ml_java_0162) + mindep + getString(R.string.ml_java_0011), Toast.LENGTH_SHORT).show();
                  } else if (entered> maxdep) {
                      Toast.makeText(AddPoint.this, getString(R.string.ml_java_0163) + maxdep + getString(R.string.ml_java_0011), Toast.LENGTH_SHORT).show();

                  }

                  else{
                  // Route choice: if extra1 is set, the amount goes to PointView with method "1",
                  // or "2" when payy2 is checked. Otherwise an empty UPI id sends amount and
                  // username to WebViewActivityes. Only when a UPI id exists does pay run in-app.
                  if(!TextUtils.isEmpty(ShareprefManager.getValue("extra1", AddPoint.this))){
                      String method="1";
                      RadioButton payy2=findViewById(R.id.payy2);

                      if(payy2.isChecked()){
                          method="2";
                      }

                      Intent intent=new Intent(AddPoint.this, PointView.class);
                      intent.putExtra("amount",amount.getText().toString());
                      intent.putExtra("sssss",method);
                      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                      startActivity(intent);

                  } else if (TextUtils.isEmpty(upi)){
                      Intent intent = new Intent(AddPoint.this,WebViewActivityes.class);
                      intent.putExtra("amount",amount.getText().toString());
                      intent.putExtra("username",mobile);
                      startActivity(intent);
                  } else{

                      pay();

                  }}



              }



          }
      });


  }
    public void pay() {
        // The prefix is the current millisecond (0 to 999) times 216000, which peaks at 215784000
        // and so stays within int range. For example, millisecond 5 gives "TID1080000", and
        // generateID's 11 digits are appended after it.
        final String str = "TID" + (Calendar.getInstance().get(Calendar.MILLISECOND)*216000);

        transactionId = str+generateID();
        // One id serves as transaction id, reference id and description. The validated whole
        // amount gets ".00" appended, so "500" is sent as "500.00".
        EasyUpiPayment.Builder builder = new EasyUpiPayment.Builder(AddPoint.this)
                .with(PaymentApp.ALL)
                .setPayeeVpa(ShareprefManager.getValue("upi", AddPoint.this))
                .setPayeeName(getResources().getString(R.string.app_name))
                .setPayeeMerchantCode("001")
                .setTransactionId(transactionId)
                .setTransactionRefId(transactionId)
                .setDescription(transactionId)
                .setAmount(amount.getText().toString() + ".00");
        try {
            // Only the chooser's resolveActivity result is used here. A non-null result lets the
            // library request be built and started; null shows the no-app toast.
            Uri uri = new Uri.Builder()
                    .build();
            Intent upiIntent = new Intent(Intent.ACTION_VIEW);
            upiIntent.setData(uri);

            Intent chooser = Intent.createChooser(upiIntent, getString(R.string.deposit_pay_with));

            if (chooser.resolveActivity(getPackageManager()) != null) {
                 easyUpiPayment = builder.build();
                 easyUpiPayment.setPaymentStatusListener(this);
                easyUpiPayment.startPayment();
            } else {
                Toast.makeText(AddPoint.this, getString(R.string.ml_java_0164), Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            // String concatenation turns a null exception message into the text "null" rather than
            // passing null to the toast.
            e.printStackTrace();
            Toast.makeText(AddPoint.this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {

       // Only these three statuses lead to a message; any other status returns silently.
       switch (transactionDetails.getTransactionStatus()){
           case SUCCESS:
               onTransactionSuccess();
               break;
           case FAILURE:
               onTransactionFailed();
               break;
           case SUBMITTED:
               onTransactionSubmitted();
               break;
       }
    }

    @Override
    public void onTransactionCancelled() {
        toast(getString(R.string.deposit_cancelled));
    }

    private void onTransactionSuccess() {

        // Reports the amount and transactionId to the server. The amount is read from the input
        // field when this runs, so the field's current text is what gets sent. A failed HTTP reply
        // or empty body shows nothing.
        api api = RetrofitClient.getRetrofit().create(api.class);
       api.ADDFUND(token,mobile,"",amount.getText().toString(),"",transactionId).enqueue(new Callback<LoginResponse>() {
           @Override
           public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
               if (response.isSuccessful() && response.body()!=null){
                   // Both branches toast the server's message. The field is cleared whenever a
                   // body arrives, whatever its status flag.
                   if (response.body().isStatus()){
                       Toast.makeText(AddPoint.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                   }else{
                       Toast.makeText(AddPoint.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();

                   }
                   output = "NULL";
                   amount.setText("");
               }
           }

           @Override
           public void onFailure(Call<LoginResponse> call, Throwable t) {
               Toast.makeText(AddPoint.this,t.getMessage(),Toast.LENGTH_SHORT).show();
           }
       });

    }

    private void onTransactionSubmitted() {
        toast(getString(R.string.deposit_pending));
    }

    private void onTransactionFailed() {
        toast(getString(R.string.deposit_failed));
    }

    /**
     * 49 and 48 are the character codes of '1' and '0'. The first digit is therefore 1 to 9 and
     * the other ten are 0 to 9. The result lies between 10000000000 and 99999999999, never starts
     * with zero, and always fits a long.
     */
    public long generateID() {
        char[] tid = new char[11];
        Random ran = new Random();
        tid[0] = (char) ((ran.nextInt(9)) + 49);
        for (int i = 1; i < tid.length; i++) {
            tid[i] = (char) ((ran.nextInt(10)) + 48);
        }
        String stid = new String(tid);
        return Long.parseLong(stid);
    }
    private void toast(String message) {
        Toast.makeText(AddPoint.this, message, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled here; every code still reaches super.
        switch (requestCode) {
            case 0: {
                // RESULT_OK or 11 count as a return and are read from the "response" extra. A null
                // Intent, or any other result code, feeds "nothing" to the parser, which has no
                // "=" and so is treated as a cancellation.
                if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                    if (data != null) {
                        String trxt = data.getStringExtra("response");
                        Log.e("UPI", "onActivityResult: " + trxt);
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(trxt);
                        upiPaymentDataOperation(dataList);
                    } else {
                        Toast.makeText(this, getString(R.string.ml_java_0166), Toast.LENGTH_SHORT).show();
                        Log.e("UPI", "onActivityResult: " + "Return data is null");
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add("nothing");
                        upiPaymentDataOperation(dataList);
                    }
                } else {
                    //when user simply back without payment
                    Toast.makeText(this, getString(R.string.ml_java_0165), Toast.LENGTH_SHORT).show();
                    Log.e("UPI", "onActivityResult: " + "Return data is null");
                    ArrayList<String> dataList = new ArrayList<>();
                    dataList.add("nothing");
                    upiPaymentDataOperation(dataList);
                }
                break;
            }
        }
    }

    private void upiPaymentDataOperation(ArrayList<String> data) {
        // With no connection, nothing is parsed and only the network toast appears.
        if (isConnectionAvailable(AddPoint.this)) {
            String str = data.get(0);
            Log.e("UPIPAY", "upiPaymentDataOperation: "+str);
            String paymentCancel = "";
            // A null response is replaced so split cannot throw. Like "nothing", "discard" has no
            // "=", so it ends in the cancelled branch.
            if(str == null) str = "discard";
            String status = "";
            String approvalRefNo = "";
            String response[] = str.split("&");
            // This exact all-empty failure string skips parsing and shows the cancel message.
            // Because status and paymentCancel both stay empty, the final else also runs.
            if (str.equals("txnId=&responseCode=ZD&Status=FAILURE&txnRef=")) {
                Toast.makeText(AddPoint.this, getString(R.string.ml_java_0167), Toast.LENGTH_SHORT).show();
            } else {
                for (int i = 0; i < response.length; i++) {
                    // Java's split drops trailing empty strings, so a pair with an empty value
                    // such as "txnRef=" gives one element and marks the payment as cancelled. Keys
                    // compare case-insensitively. For example,
                    // "txnId=T1&Status=SUCCESS&ApprovalRefNo=99" yields status "success" and
                    // approvalRefNo "99".
                    String equalStr[] = response[i].split("=");
                    if(equalStr.length >= 2) {
                        if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                            status = equalStr[1].toLowerCase();
                        }
                        // txnRef is stored lower-cased in the field. approvalRefNo is filled from
                        // the ApprovalRefNo key with its case kept.
                        if (equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            txnref = equalStr[1].toLowerCase();
                        } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase()) || equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                            approvalRefNo = equalStr[1];
                        }
                    } else {
                        paymentCancel = "Payment cancelled by user.";
                    }
                }
            }
            // Success is checked first, so a response with Status=SUCCESS plus one empty-valued
            // pair still shows the success toast.
            if (status.equals("success")) {
                Toast.makeText(AddPoint.this, getString(R.string.ml_java_0168), Toast.LENGTH_SHORT).show();
                Log.e("UPI", "payment successfull: " + approvalRefNo);




                } else if ("Payment cancelled by user.".equals(paymentCancel)) {
                Toast.makeText(AddPoint.this, getString(R.string.ml_java_0167), Toast.LENGTH_SHORT).show();
                Log.e("UPI", "Cancelled by user: " + approvalRefNo);
            } else {
                Toast.makeText(AddPoint.this, getString(R.string.ml_java_0169), Toast.LENGTH_SHORT).show();
                Log.e("UPI", "failed payment: " + approvalRefNo);
            }
        } else {
            Log.e("UPI", "Internet issue: ");
            Toast.makeText(AddPoint.this, getString(R.string.ml_java_0170), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Returns true only when an active network reports connected, connected-or-connecting and
     * available. A null manager or no active network gives false.
     */
    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()
                    && netInfo.isConnectedOrConnecting()
                    && netInfo.isAvailable()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }


    /**
     * Installation is tested by asking for the package info; NameNotFoundException means the
     * package is absent.
     */
    public boolean isAppInstalled (String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (
        PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each view writes its own number into the input field. The lambda captures the loop's local
     * amount, so payment4 enters 50 and payment1 enters 500. The local int shadows the field,
     * which is why the EditText is reached through this.amount.
     */
    private void setupQuickAmountButtons() {
        int[] amountViewIds = {
                R.id.payment4, R.id.payment5, R.id.payment6,
                R.id.payment1, R.id.payment2, R.id.payment3
        };
        for (int i = 0; i < amountViewIds.length; i++) {
            int amount = quickAmounts[i];
            TextView amountView = findViewById(amountViewIds[i]);
            amountView.setOnClickListener(v -> this.amount.setText(String.valueOf(amount)));
        }
    }

    /**
     * Sets text only for a non-blank String and an existing view; any other value leaves the view
     * unchanged. The rupee prefix in loadDepositBonusSettings makes both of its calls non-blank.
     */
    private static void applyText(Activity activity, int viewId, Object value) {
        if (!(value instanceof String) || ((String) value).trim().isEmpty()) return;
        TextView view = activity.findViewById(viewId);
        if (view != null) view.setText((String) value);
    }

    /**
     * Accepts whole numbers from 1 to 999999 via bonusNum. Fractional, out-of-range or unparsable
     * values (which parse to 0) return the fallback. For example, "250" gives 250, while "250.5"
     * or "abc" gives the fallback.
     */
    private static int validAmount(Object value, int fallback) {
        double amount = bonusNum(value);
        if (amount < 1 || amount > 999999 || amount != Math.floor(amount)) return fallback;
        return (int) amount;
    }

    /**
     * Shows the stored limits and plain quick-amount labels at once, then asks the server for
     * bonus settings. The reply only relabels views and never changes the amount a tap enters.
     */
    private void loadDepositBonusSettings() {
        final View offerCard = findViewById(R.id.depositBonusCard);
        final TextView title = findViewById(R.id.depositBonusTitle);
        final TextView subtitle = findViewById(R.id.depositBonusSubtitle);

        final int[] amountViewIds = {R.id.payment4, R.id.payment5, R.id.payment6, R.id.payment1, R.id.payment2, R.id.payment3};
        final int[] previewIds = {R.id.depositBonus500, R.id.depositBonus1000, R.id.depositBonus2000};

        applyText(this, R.id.minDepositValue, "\u20B9" + ShareprefManager.getValue("MD", this));
        applyText(this, R.id.maxDepositValue, "\u20B9" + ShareprefManager.getValue("MDA", this));
        for (int i = 0; i < amountViewIds.length; i++) {
            ((TextView) findViewById(amountViewIds[i])).setText("\u20B9" + quickAmounts[i]);
        }

        api api = RetrofitClient.getRetrofit().create(api.class);

        api.getDepositBonusSettings().enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                // The reply may arrive after the screen has closed; returning here avoids touching
                // views of a finished activity.
                if (isFinishing() || isDestroyed()) return;
                Map<String, Object> body = response.body();
                // Only a successful reply whose success field is Boolean true is used. A string
                // "true" fails this check, which leaves the default labels in place.
                if (!response.isSuccessful() || body == null || !Boolean.TRUE.equals(body.get("success"))) return;

                boolean hasUi = body.get("ui") instanceof Map;
                boolean enabled = Boolean.TRUE.equals(body.get("enabled"));
                // A missing mode becomes the text "null". That matches no slab name, so percentage
                // mode is chosen.
                String mode = String.valueOf(body.get("mode"));
                double percentage = bonusNum(body.get("percentage"));
                double minDeposit = bonusNum(body.get("min_deposit"));
                double maxBonus = bonusNum(body.get("max_bonus"));
                // Slab amounts are truncated to int keys, so 500.9 becomes 500. A repeated amount
                // keeps the later bonus, and entries that are not maps are skipped.
                Map<Integer, Double> slabs = new HashMap<>();
                Object rawSlabs = body.get("slabs");
                if (rawSlabs instanceof List) {
                    for (Object rawSlab : (List<?>) rawSlabs) {
                        if (!(rawSlab instanceof Map)) continue;
                        Map<?, ?> slab = (Map<?, ?>) rawSlab;
                        slabs.put((int) bonusNum(slab.get("amount")), bonusNum(slab.get("bonus")));
                    }
                }

                // The loops below still run when the card is hidden. bonusCompute then returns 0,
                // so labels show plain amounts and previews show "--".
                offerCard.setVisibility(enabled ? View.VISIBLE : View.GONE);
                // Slab-like modes get one fixed title. Any other mode shows the percentage through
                // bonusFmt followed by "%)", so 7.5 appears as "7.50%)".
                title.setText("slab".equalsIgnoreCase(mode) || "amount".equalsIgnoreCase(mode) || "fixed".equalsIgnoreCase(mode)
                        ? getString(R.string.multilang_java_003)
                        : getString(R.string.multilang_java_004) + bonusFmt(percentage) + "%)");

                for (int i = 0; i < amountViewIds.length; i++) {
                    int amount = quickAmounts[i];
                    int bonus = bonusCompute(enabled, mode, amount, minDeposit, percentage, maxBonus, slabs);
                    ((TextView) findViewById(amountViewIds[i])).setText("\u20B9" + amount
                            + (bonus > 0 ? "\n+\u20B9" + bonus + getString(R.string.multilang_java_005) : ""));
                }

                // Preview amounts are matched by index to previewIds.
                int[] previewAmounts = {500, 1000, 2000};
                for (int i = 0; i < previewIds.length; i++) {
                    int bonus = bonusCompute(enabled, mode, previewAmounts[i], minDeposit, percentage, maxBonus, slabs);
                    ((TextView) findViewById(previewIds[i])).setText(bonus > 0 ? "+\u20B9" + bonus + getString(R.string.multilang_java_005) : "--");
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                Log.w("AddPoint", "Settings API unavailable", t);
            }
        });
    }

    /**
     * Numbers convert directly; anything else is parsed from its string form. Null or unparsable
     * text gives 0, so a missing setting means no minimum, no cap and 0%.
     */
    private static double bonusNum(Object value) {
        if (value instanceof Number) return ((Number) value).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(value));
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Whole values print without decimals; others get two decimals with a dot separator, forced by
     * the US locale. So 10.0 gives "10" and 12.5 gives "12.50".
     */
    private static String bonusFmt(double amount) {
        if (amount == Math.floor(amount)) return String.valueOf((int) amount);
        return String.format(Locale.US, "%.2f", amount);
    }

    /**
     * Returns 0 when disabled or when the amount is below minDeposit; an equal amount passes.
     * Percentage example: 10% of 500 is 50, cut to 40 when maxBonus is 40, and a maxBonus of 0 or
     * less means no cap. Slab example: a 75.5 bonus floors to 75, an amount without a slab gives
     * 0, and negative results clamp to 0.
     */
    private static int bonusCompute(boolean enabled, String mode, int amount, double minDeposit, double percentage, double maxBonus, Map<Integer, Double> slabs) {
        if (!enabled || amount < minDeposit) return 0;
        // slab mode (also sent as amount or fixed, in any case) uses the configured bonus for the exact amount, otherwise a percentage of it
        double bonus = "slab".equalsIgnoreCase(mode) || "amount".equalsIgnoreCase(mode) || "fixed".equalsIgnoreCase(mode) ? (slabs.containsKey(amount) ? slabs.get(amount) : 0) : amount * percentage / 100;
        return Math.max(0, (int) Math.floor(maxBonus > 0 ? Math.min(maxBonus, bonus) : bonus));
    }

}
