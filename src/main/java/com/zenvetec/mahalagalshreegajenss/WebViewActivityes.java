/*
 * Loads gateway.php from RetrofitClient's base URL in a WebView, with the intent's amount and
 * username added as query parameters.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;

/** The payment gateway's page for the amount and the user, served beside the app's server. */
public class WebViewActivityes extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_web_view);
        PremiumScreenToolbar.install(this, R.string.premium_title_WebViewActivityes, true);
        WebView web = findViewById(R.id.webview);
        web.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page loads inside this WebView instead of passing them to
        // another app.
        web.setWebViewClient(new WebViewClient());
        // Both values are URL-encoded, so characters such as & or spaces in them cannot split the
        // query.
        web.loadUrl(RetrofitClient.baseUrl() + "gateway.php?amount=" + Uri.encode(getIntent().getStringExtra("amount"))
                + "&username=" + Uri.encode(getIntent().getStringExtra("username")));
    }
}
