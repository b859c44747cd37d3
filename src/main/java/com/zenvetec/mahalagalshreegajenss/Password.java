/*
 * Checks that the old and new password fields are filled, then sends both with the stored USERNAME
 * and TOKEN to the api changePassword call. ServerMessage shows the server's message in every case
 * and closes the screen only when the reply's status is true.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

/** Changes the password; the server checks the old one. */
public class Password extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_password);
        PremiumScreenToolbar.install(this, R.string.premium_title_Password, true);
        EditText oldPassword = findViewById(R.id.old_password);
        EditText newPassword = findViewById(R.id.new_password);
        findViewById(R.id.submit).setOnClickListener(v -> {
            // Neither field is trimmed, so leading or trailing spaces become part of the passwords
            // sent.
            String before = oldPassword.getText().toString();
            String after = newPassword.getText().toString();
            if (before.isEmpty() || after.isEmpty()) {
                Toast.makeText(this, getString(R.string.fill_all), Toast.LENGTH_SHORT).show();
                return;
            }
            // This code does not compare the two values or check their length before sending them.
            RetrofitClient.getRetrofit().create(api.class).changePassword(ShareprefManager.getValue("USERNAME", this),
                    ShareprefManager.getValue("TOKEN", this), before, after).enqueue(new ServerMessage(this, body -> finish()));
        });
    }
}
