/*
 * Collects a holder name, an account number and an IFSC code, and sends them with the stored
 * USERNAME and TOKEN through the api saveBank call once all three are filled. ServerMessage shows
 * the server's reply as a toast. Its success action is empty, so the screen stays open with the
 * fields as typed after a save.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/** The bank account that withdrawals go to, saved on the server. */
public class Bank extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_bank);
        PremiumScreenToolbar.install(this, R.string.premium_title_Bank, true);
        EditText holder = findViewById(R.id.holder);
        EditText account = findViewById(R.id.account);
        EditText ifsc = findViewById(R.id.ifsc);
        findViewById(R.id.submit).setOnClickListener(v -> {
            String name = holder.getText().toString().trim();
            String number = account.getText().toString().trim();
            String code = ifsc.getText().toString().trim();
            // The fields are trimmed first, so input made only of spaces counts as empty and no
            // request is sent.
            if (name.isEmpty() || number.isEmpty() || code.isEmpty()) {
                Toast.makeText(this, getString(R.string.fill_all), Toast.LENGTH_SHORT).show();
                return;
            }
            RetrofitClient.getRetrofit().create(api.class).saveBank(ShareprefManager.getValue("USERNAME", this),
                    ShareprefManager.getValue("TOKEN", this), name, number, code).enqueue(new ServerMessage(this, body -> { }));
        });
    }
}
