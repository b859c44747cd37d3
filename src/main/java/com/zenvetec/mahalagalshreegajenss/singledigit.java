/*
 * Runs the bid form. The title joins the Intent's gamename with the screen's own title, and submit
 * checks the digits and points before sending placeBid. Game, game name and starlines come from
 * the launching Intent. The user, token and the MB and MAB limits come from ShareprefManager. The
 * reply handler updates the stored wallet and flags the dashboard for a refresh.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/**
 * The bid form of every game that GameStage opens; the other game screens extend it and differ
 * only in their title and the game code that GameStage sends.
 */
public class singledigit extends AppCompatActivity {
    private EditText digits, points;
    private RadioButton open;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_bid);
        PremiumScreenToolbar.install(this, R.string.premium_title_bid, true);
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.namee)).setText(intent.getStringExtra("gamename") + " – " + getTitle());
        digits = findViewById(R.id.digits);
        points = findViewById(R.id.points);
        open = findViewById(R.id.session_open);
        // When the Intent carries disable="disable", the open session is hidden and close is
        // selected, so close is the only session that can be picked.
        if ("disable".equals(intent.getStringExtra("disable"))) {
            open.setVisibility(View.GONE);
            ((RadioButton) findViewById(R.id.session_close)).setChecked(true);
        }
        findViewById(R.id.submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String digitText = digits.getText().toString().trim();
        String pointText = points.getText().toString().trim();
        if (digitText.isEmpty() || pointText.isEmpty()) {
            toast(getString(R.string.bid_empty));
            return;
        }
        int amount, min, max;
        // A missing MB or MAB is null, and Integer.parseInt(null) also throws
        // NumberFormatException. Absent limits, non-numbers and amounts beyond int range, such as
        // 99999999999, therefore all end in the same toast.
        try {
            amount = Integer.parseInt(pointText);
            min = Integer.parseInt(ShareprefManager.getValue("MB", this));
            max = Integer.parseInt(ShareprefManager.getValue("MAB", this));
        } catch (NumberFormatException e) {
            toast(getString(R.string.ml_java_0057));
            return;
        }
        // For example, with MB 10 and MAB 10000, 5 is refused with bid_min and 20000 with bid_max.
        // Both 10 and 10000 pass, because the bounds are inclusive.
        if (amount < min) {
            toast(getString(R.string.bid_min, min));
            return;
        }
        if (amount > max) {
            toast(getString(R.string.bid_max, max));
            return;
        }
        Intent intent = getIntent();
        RetrofitClient.getRetrofit().create(api.class).placeBid(ShareprefManager.getValue("USERNAME", this),
                ShareprefManager.getValue("TOKEN", this), intent.getStringExtra("game"), intent.getStringExtra("gamename"),
                intent.getStringExtra("starlines"), open.isChecked() ? "open" : "close", digitText, pointText)
                .enqueue(new ServerMessage(this, body -> {
                    // The handler stores the server's post-bid wallet under lowercase "wallet" and
                    // sets refresh_after_bid in a separate preferences file. Clearing both fields
                    // afterwards means an accidental second tap stops at the bid_empty check.
                    ShareprefManager.setValue("wallet", body.getWallet(), this);
                    getSharedPreferences("dashboard_wallet_sync", MODE_PRIVATE).edit()
                            .putBoolean("refresh_after_bid", true).apply();
                    digits.setText("");
                    points.setText("");
                }));
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
