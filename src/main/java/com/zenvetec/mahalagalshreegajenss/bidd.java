/*
 * A hub screen whose cards and buttons each open another screen. The History screen is reused for
 * several lists, told apart only by the string extras "type", "types" and "para" that each card
 * puts on the intent. onCreate styles the system bars, turns on edge-to-edge drawing before
 * inflating the layout, installs the toolbar, and then wires every click listener. One button
 * reads a stored contact number and opens a chat link through a single app package. It shows a
 * toast when the number is missing or the launch fails.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

public class bidd extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GreenSystemBars.apply(this);

        // Edge-to-edge drawing puts content under the status and navigation bars, so the insets
        // listener below must pad the root view to keep the content clear of them.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_bidd);
        PremiumScreenToolbar.install(this, R.string.premium_title_bidd, false);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });

        CardView bidHis = findViewById(R.id.Bidd);
        bidHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main bid list is sent with types "bid" and para "0". CLEAR_TOP finishes any
                // screens that sit above an existing History instance in the task.
                Intent intent = new Intent(bidd.this,History.class);
                intent.putExtra("type","Bid History");
                intent.putExtra("types","bid");
                intent.putExtra("para","0");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        CardView winHis = findViewById(R.id.winng);
        winHis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This opens the same History screen as the bid card, but without CLEAR_TOP, so
                // each tap adds a new instance on top of the stack.
                Intent intent = new Intent(bidd.this,History.class);
                intent.putExtra("type","Winning History");
                intent.putExtra("types","winning");
                intent.putExtra("para","0");
                startActivity(intent);
            }
        });

        RelativeLayout b3 = findViewById(R.id.b3);
        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(bidd.this,activityfund.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        RelativeLayout b4 = findViewById(R.id.b4);
        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null or empty stored value goes to the else branch's toast, and nothing is
                // launched.
                String number = ShareprefManager.getValue("whatsapp",bidd.this);

                if (number != null && !number.isEmpty()) {
                    // Using the WhatsApp API
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                    try {
                        // The stored digits are joined straight after a fixed prefix with no
                        // separator. For example, a stored "12345" gives the path "/9112345".
                        String url = "https://wa.me/91"+number;
                        sendIntent.setData(Uri.parse(url));
                        // Restricting the intent to one package means startActivity throws if that
                        // app cannot handle it, and the catch below turns that into a toast.
                        sendIntent.setPackage("com.whatsapp");
                        startActivity(sendIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(bidd.this, getString(R.string.ml_java_0053), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(bidd.this, getString(R.string.ml_java_0052), Toast.LENGTH_SHORT).show();
                }

            }
        });
        RelativeLayout b1 = findViewById(R.id.b1);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button reopens this same screen. If it is already in the task, CLEAR_TOP
                // finishes the screens above it.
                Intent intent = new Intent(bidd.this,bidd.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        RelativeLayout b2 = findViewById(R.id.b2);
        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(bidd.this,Wallet.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        CardView home = findViewById(R.id.homme);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(bidd.this,Main_Screen.class);
                // When Main_Screen is already in the task, CLEAR_TOP removes every screen stacked
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                startActivity(intent);
            }
        });
        CardView starlineBidHistory = findViewById(R.id.starlinebid);
        starlineBidHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The starline and gali desawar cards both pass para "1" and differ only in the
                // types value, "sbid" or "gbid".
                Intent intent = new Intent(bidd.this,History.class);
                intent.putExtra("type","Bid History");
                intent.putExtra("types","sbid");
                intent.putExtra("para","1");
                startActivity(intent);
            }
        });
        CardView galiDesawarBidHistory = findViewById(R.id.galidesawarbidd);
        galiDesawarBidHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(bidd.this,History.class);
                intent.putExtra("type","Bid History");
                intent.putExtra("types","gbid");
                intent.putExtra("para","1");
                startActivity(intent);
            }
        });
    }
}
