/*
 * The launch screen. When a TOKEN is stored it goes straight to Main_Screen. Otherwise it takes a
 * mobile number and password and sends them, with the subdomain string, to the api login call. A
 * good reply goes through signedIn, which stores the token, the username, the optional questions
 * set and a new-account flag, then opens home. Every other outcome is a toast. openHome finishes
 * this activity, so going back from home does not return to the login form.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.model.LoginResponse;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The launcher: signs a user in and opens the home screen. A stored TOKEN goes straight on.
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so a signed-in user never sees the form; the early
        // return skips all layout work.
        if (!TextUtils.isEmpty(ShareprefManager.getValue("TOKEN", this))) {
            openHome();
            return;
        }
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_login);
        PremiumScreenToolbar.install(this, R.string.premium_title_Login, false);
        EditText mobile = findViewById(R.id.mobile);
        EditText password = findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(v -> {
            String number = mobile.getText().toString().trim();
            // Unlike the number, the password is not trimmed, so any spaces in it are sent as
            // typed.
            String secret = password.getText().toString();
            if (number.isEmpty() || secret.isEmpty()) {
                Toast.makeText(this, getString(R.string.login_empty), Toast.LENGTH_SHORT).show();
                return;
            }
            RetrofitClient.getRetrofit().create(api.class).login(number, secret, getString(R.string.subdomain))
                    .enqueue(new Callback<LoginResponse>() {
                        @Override
                        public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                            LoginResponse body = response.body();
                            // An HTTP error or an empty body counts as failure. Only a parsed body
                            // with status true signs the user in.
                            if (!response.isSuccessful() || body == null) {
                                Toast.makeText(Login.this, getString(R.string.ml_java_0190), Toast.LENGTH_SHORT).show();
                            } else if (!body.isStatus()) {
                                Toast.makeText(Login.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                signedIn(body);
                            }
                        }

                        @Override
                        public void onFailure(Call<LoginResponse> call, Throwable t) {
                            Toast.makeText(Login.this, getString(R.string.ml_java_0190), Toast.LENGTH_SHORT).show();
                        }
                    });
        });
    }

    private void signedIn(LoginResponse body) {
        ShareprefManager.setValue("TOKEN", body.getToken(), this);
        ShareprefManager.setValue("USERNAME", body.getUsername(), this);
        // questions is written only when the reply carries it, so a reply without it leaves any
        // earlier set in the Login preferences.
        if (body.getQuestions() != null) {
            getSharedPreferences("Login", MODE_PRIVATE).edit()
                    .putStringSet("questions", new HashSet<>(body.getQuestions())).apply();
        }
        // The flag key joins "pending_" and the username, so each new account gets its own entry
        // in sg_welcome_new_users.
        if (body.isNewAccount()) {
            getSharedPreferences("sg_welcome_new_users", MODE_PRIVATE).edit()
                    .putBoolean("pending_" + body.getUsername(), true).apply();
        }
        openHome();
    }

    private void openHome() {
        startActivity(new Intent(this, Main_Screen.class));
        finish();
    }
}
