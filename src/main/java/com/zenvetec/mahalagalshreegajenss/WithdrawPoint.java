/*
 * Checks a withdraw amount against the stored MW and MAW limits, the stored wallet balance and the
 * WOPEN..WCLOSE window, and toasts the first rule it breaks. Only when every check passes is the
 * amount sent through the api withdraw call. On success the wallet value from the reply is saved
 * and shown, and the field is cleared. The wterms HTML is shown as the terms text.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.text.Html;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/**
 * A withdraw request: an amount within MW..MAW and the wallet, inside the WOPEN..WCLOSE window.
 */
public class WithdrawPoint extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_withdraw);
        PremiumScreenToolbar.install(this, R.string.premium_title_WithdrawPoint, true);
        TextView wallet = findViewById(R.id.wallet);
        wallet.setText(getString(R.string.wallet_balance, ShareprefManager.getValue("wallet", this)));
        String terms = ShareprefManager.getValue("wterms", this);
        ((TextView) findViewById(R.id.terms)).setText(Html.fromHtml(terms == null ? "" : terms));
        EditText amount = findViewById(R.id.amount);
        findViewById(R.id.submit).setOnClickListener(v -> {
            String text = amount.getText().toString().trim();
            if (text.isEmpty()) {
                toast(getString(R.string.ml_java_0057));
                return;
            }
            // A non-numeric amount and a missing or non-numeric MW or MAW share one toast, because
            // all three are parsed in the same try. Integer.parseInt also throws
            // NumberFormatException on null.
            int value, min, max;
            try {
                value = Integer.parseInt(text);
                min = Integer.parseInt(ShareprefManager.getValue("MW", this));
                max = Integer.parseInt(ShareprefManager.getValue("MAW", this));
            } catch (NumberFormatException e) {
                toast(getString(R.string.ml_java_0057));
                return;
            }
            String open = ShareprefManager.getValue("WOPEN", this);
            String close = ShareprefManager.getValue("WCLOSE", this);
            // The checks run in order. For example, with MW 500, MAW 10000 and a wallet of 300, an
            // amount of 400 gets the minimum toast, not the low-balance one.
            if (value < min) {
                toast(getString(R.string.withdraw_min, min));
            } else if (value > max) {
                toast(getString(R.string.withdraw_max, max));
            } else if (value > Double.parseDouble(ShareprefManager.getValue("wallet", this))) {
                toast(getString(R.string.withdraw_low));
            } else if (StarlineTimeRule.isOpen("1", open) || !StarlineTimeRule.isOpen("1", close)) {
                // Before the opening time, or at and after the closing time.
                toast(getString(R.string.withdraw_closed, open, close));
            } else {
                // The trimmed text is sent, not the parsed int, so an input like "0500" goes out
                // as typed.
                RetrofitClient.getRetrofit().create(api.class).withdraw(ShareprefManager.getValue("USERNAME", this),
                        ShareprefManager.getValue("TOKEN", this), text).enqueue(new ServerMessage(this, body -> {
                    ShareprefManager.setValue("wallet", body.getWallet(), this);
                    wallet.setText(getString(R.string.wallet_balance, body.getWallet()));
                    amount.setText("");
                }));
            }
        });
    }

    private void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
