/*
 * Shows an amount from the intent, the stored payname and one payee line. With sssss equal to "2",
 * that line is the pay_account string filled with paymc; otherwise it is the pay_upi string filled
 * with payupi.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/**
 * Manual payment: the amount and the stored payee, by UPI id (method "1") or to the bank account
 * (method "2").
 */
public class PointView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_point_view);
        PremiumScreenToolbar.install(this, R.string.premium_title_PointView, true);
        // Any other value, including a missing sssss extra, falls to the UPI text.
        boolean bank = "2".equals(getIntent().getStringExtra("sssss"));
        ((TextView) findViewById(R.id.amount)).setText("₹" + getIntent().getStringExtra("amount"));
        ((TextView) findViewById(R.id.payname)).setText(ShareprefManager.getValue("payname", this));
        ((TextView) findViewById(R.id.payee)).setText(getString(bank ? R.string.pay_account : R.string.pay_upi,
                ShareprefManager.getValue(bank ? "paymc" : "payupi", this)));
    }
}
