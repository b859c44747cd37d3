/*
 * A Retrofit callback shared by form screens. Any parsed body has its message shown as a toast,
 * and the given consumer runs only when the body's status is true. A missing body is handled like
 * a network failure, so both cases show the same ml_java_0190 toast.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.app.Activity;
import android.widget.Toast;

import com.zenvetec.mahalagalshreegajenss.model.LoginResponse;

import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the server's message for a request, and on success hands the reply on.
 */
class ServerMessage implements Callback<LoginResponse> {
    private final Activity activity;
    private final Consumer<LoginResponse> onSuccess;

    ServerMessage(Activity activity, Consumer<LoginResponse> onSuccess) {
        this.activity = activity;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
        LoginResponse body = response.body();
        if (body == null) {
            // Passing null as the throwable works because onFailure does not read it.
            onFailure(call, null);
            return;
        }
        Toast.makeText(activity, body.getMessage(), Toast.LENGTH_SHORT).show();
        if (body.isStatus()) onSuccess.accept(body);
    }

    @Override
    public void onFailure(Call<LoginResponse> call, Throwable t) {
        Toast.makeText(activity, activity.getString(R.string.ml_java_0190), Toast.LENGTH_SHORT).show();
    }
}
