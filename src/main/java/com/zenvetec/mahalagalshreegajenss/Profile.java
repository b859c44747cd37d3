/*
 * Shows the stored name, usercall and useremail values in three text views. Nothing is fetched, so
 * the screen shows only what was saved before it opened.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/** The stored name, mobile number and email. */
public class Profile extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_profile);
        // install depends on the layout set just above.
        PremiumScreenToolbar.install(this, R.string.premium_title_Profile, true);
        ((TextView) findViewById(R.id.name)).setText(ShareprefManager.getValue("name", this));
        ((TextView) findViewById(R.id.usercall)).setText(ShareprefManager.getValue("usercall", this));
        ((TextView) findViewById(R.id.useremail)).setText(ShareprefManager.getValue("useremail", this));
    }
}
