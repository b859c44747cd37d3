/*
 * Fills a grid of rate labels and sets a back button that returns to the main screen. Each label
 * shows two values read from shared preferences, under keys held in string resources, joined with
 * a hyphen. All values are read once in onCreate, so a change to the stored values shows only when
 * the screen is created again.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

public class GameRates extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_game_rates);
        PremiumScreenToolbar.install(this, R.string.premium_title_GameRates, true);
        // Pads the root view by the system-bar insets so the labels drawn edge to edge sit clear
        // of the status and navigation bars; the insets are passed on unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // put1, put7 and put6 are looked up here but filled further down, together with the rest
        // of their group.
        TextView put1 = findViewById(R.id.put1);
        TextView put7 = findViewById(R.id.put7);
        TextView put6 = findViewById(R.id.put6);


        TextView put11 = findViewById(R.id.put11);
        // These three use the same key pairs as the rate labels on the GaliDesawar screen, so both
        // screens show the same values.
        put11.setText(ShareprefManager.getValue(getString(R.string.ml_java_0092), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0093), this));
        TextView put22 = findViewById(R.id.put22);
        put22.setText(ShareprefManager.getValue(getString(R.string.ml_java_0094), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0095), this));
        TextView put33 = findViewById(R.id.put33);
        put33.setText(ShareprefManager.getValue(getString(R.string.ml_java_0096), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0097), this));

        // Each label reads two consecutive keys, first value then second; put9 reads 0122 and
        // 0123, and the pairs continue without gaps through put12, then put1 to put7, ending at
        // 0143.
        TextView put9 = findViewById(R.id.put9);
        put9.setText(ShareprefManager.getValue(getString(R.string.ml_java_0122), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0123), this));
        TextView put10 = findViewById(R.id.put10);
        put10.setText(ShareprefManager.getValue(getString(R.string.ml_java_0124), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0125), this));
        TextView put111 = findViewById(R.id.put111);
        put111.setText(ShareprefManager.getValue(getString(R.string.ml_java_0126), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0127), this));
        TextView put12 = findViewById(R.id.put12);
        put12.setText(ShareprefManager.getValue(getString(R.string.ml_java_0128), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0129), this));
        // put1 takes the pair right after put12's, and put2 to put7 follow in label order.
        put1.setText(ShareprefManager.getValue(getString(R.string.ml_java_0130), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0131), this));
        TextView put2 = findViewById(R.id.put2);
        put2.setText(ShareprefManager.getValue(getString(R.string.ml_java_0132), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0133), this));
        TextView put3 = findViewById(R.id.put3);
        put3.setText(ShareprefManager.getValue(getString(R.string.ml_java_0134), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0135), this));
        TextView put4 = findViewById(R.id.put4);
        put4.setText(ShareprefManager.getValue(getString(R.string.ml_java_0136), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0137), this));
        TextView put5 = findViewById(R.id.put5);
        put5.setText(ShareprefManager.getValue(getString(R.string.ml_java_0138), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0139), this));
        put6.setText(ShareprefManager.getValue(getString(R.string.ml_java_0140), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0141), this));
        put7.setText(ShareprefManager.getValue(getString(R.string.ml_java_0142), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0143), this));
        // Starts Main_Screen instead of calling finish, so with CLEAR_TOP, if the main screen is
        // already in the task, the activities above it, this one included, are finished.
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigate back to the main screen
                Intent intent = new Intent(GameRates.this, Main_Screen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear activities on top of MainScreen
                startActivity(intent);
            }
        });

    }
}
