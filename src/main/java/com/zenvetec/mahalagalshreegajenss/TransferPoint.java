/*
 * Displays text passed in the launching intent as HTML, with a back button that closes the screen.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class TransferPoint extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_point);

        PremiumScreenToolbar.install(this, R.string.premium_title_TransferPoint, true);
        GreenSystemBars.apply(this);

        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        String plainText = "";
        TextView texts=findViewById(R.id.text);
        // The text view is filled only when the "list" extra is non-empty; the value shown is read
        // under the key held in the string resource and rendered through Html.fromHtml.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("list"))){
            plainText= getIntent().getStringExtra(getString(R.string.ml_java_0036));
            texts.setText(Html.fromHtml(""+plainText));
        }


    }

}
