/*
 * Shows the HTML stored under htp, rendered by Html.fromHtml, in one text view. A missing value
 * becomes an empty string, so fromHtml never receives null.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/** How to play: the stored htp text, as HTML. */
public class HowPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_how_play);
        PremiumScreenToolbar.install(this, R.string.premium_title_HowPlay, true);
        String htp = ShareprefManager.getValue("htp", this);
        ((TextView) findViewById(R.id.htp)).setText(Html.fromHtml(htp == null ? "" : htp));
    }
}
