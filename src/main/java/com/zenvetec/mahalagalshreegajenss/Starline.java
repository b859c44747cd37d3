/*
 * Requests the Starline game list through the api GaliDesawarGames call, passing the stored
 * USERNAME and TOKEN, the subdomain string and "Starline", and lists the markets with GReferal.
 * The progress view is hidden whatever the outcome. GReferal starts GameStage for an open market.
 * A closed one reaches the listener here, which toasts the ml_java_0098 string followed by the
 * market name.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter.GReferal;
import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.model.Basic_SendData;
import com.zenvetec.mahalagalshreegajenss.model.DashboardResponse;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The Starline markets; an open one leads to its games under the Starline rules. */
public class Starline extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_starline);
        PremiumScreenToolbar.install(this, R.string.premium_title_Starline, true);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        View progress = findViewById(R.id.progress);
        RetrofitClient.getRetrofit().create(api.class).GaliDesawarGames(new Basic_SendData(ShareprefManager.getValue("USERNAME", this),
                ShareprefManager.getValue("TOKEN", this), getString(R.string.subdomain), "Starline"))
                .enqueue(new Callback<DashboardResponse>() {
                    @Override
                    public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                        // Progress is hidden before the checks, so it also goes away on error
                        // replies.
                        progress.setVisibility(View.GONE);
                        DashboardResponse body = response.body();
                        // A missing body, status false or a null game list all end in the
                        // ml_java_0034 toast and leave the list empty.
                        if (body == null || !body.isStatus() || body.getGame() == null) {
                            Toast.makeText(Starline.this, getString(R.string.ml_java_0034), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // para "1" makes GReferal send "1" on to GameStage and open the Starline
                        // chart from the chart button.
                        GReferal adapter = new GReferal(Starline.this, body.getGame(), "1");
                        adapter.setOnItemClickListener(name ->
                                Toast.makeText(Starline.this, getString(R.string.ml_java_0098) + name, Toast.LENGTH_SHORT).show());
                        list.setAdapter(adapter);
                    }

                    @Override
                    public void onFailure(Call<DashboardResponse> call, Throwable t) {
                        progress.setVisibility(View.GONE);
                        Toast.makeText(Starline.this, getString(R.string.ml_java_0190), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
