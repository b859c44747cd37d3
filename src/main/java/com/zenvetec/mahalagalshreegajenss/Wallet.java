/*
 * Shows the value stored under wallet inside the wallet_balance string. It is read once at
 * creation, so a change made elsewhere shows only when the screen is opened again.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/** The wallet balance. */
public class Wallet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_wallet);
        PremiumScreenToolbar.install(this, R.string.premium_title_Wallet, true);
        ((TextView) findViewById(R.id.wallet)).setText(getString(R.string.wallet_balance, ShareprefManager.getValue("wallet", this)));
    }
}
