/*
 * Shows the call, whatsapp, email and telegram values stored in ShareprefManager as plain text,
 * and opens the Support activity when the support view is tapped. Nothing is fetched here, so the
 * screen shows only what was saved under those keys before it opened.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/** The stored contact numbers and addresses, and the way into the support chat. */
public class Contactus extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_contactus);
        // install moves the layout that setContentView inflated under a toolbar, so it must come
        // after that call.
        PremiumScreenToolbar.install(this, R.string.premium_title_Contactus, true);
        ((TextView) findViewById(R.id.call)).setText(ShareprefManager.getValue("call", this));
        ((TextView) findViewById(R.id.whatsapp)).setText(ShareprefManager.getValue("whatsapp", this));
        ((TextView) findViewById(R.id.email)).setText(ShareprefManager.getValue("email", this));
        ((TextView) findViewById(R.id.telegram)).setText(ShareprefManager.getValue("telegram", this));
        findViewById(R.id.support).setOnClickListener(v -> startActivity(new Intent(this, Support.class)));
    }
}
