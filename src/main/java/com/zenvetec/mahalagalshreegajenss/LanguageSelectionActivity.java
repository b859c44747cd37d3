/*
 * Lists language names from resources. A tap sets the locale for the whole app through
 * AppCompatDelegate, using the code at the same position in language_codes.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

/** The languages the app has strings for; a choice is applied to the whole app. */
public class LanguageSelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_language);
        PremiumScreenToolbar.install(this, R.string.premium_title_LanguageSelectionActivity, true);
        String[] codes = getResources().getStringArray(R.array.language_codes);
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getResources().getStringArray(R.array.language_names)));
        // The two arrays are matched by index, so they must keep the same length and order. For
        // example, the name at position 2 applies codes[2].
        list.setOnItemClickListener((parent, view, position, id) -> {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(codes[position]));
            // When opened with from_menu true, the screen closes after a choice; otherwise it
            // stays open.
            if (getIntent().getBooleanExtra("from_menu", false)) finish();
        });
    }
}
