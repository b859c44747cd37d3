/*
 * Shows a list of games fetched from the server for one fixed game type, with a looping box
 * animation while the screen is open. onCreate sets up the edge-to-edge insets, the back button
 * and the RecyclerView, starts the animation over the children of the loader grid, then calls
 * loadGaliDesawarTimetable. That method posts the stored username, token, subdomain and type code
 * through Retrofit. On a successful reply with a true status and a non-empty game list, it hands
 * the list to the timetable adapter; any other outcome hides the progress view and shows a toast.
 * A main-looper Handler drives the animation, and onDestroy removes its pending callback.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter.timetable;
import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.model.Basic_SendData;
import com.zenvetec.mahalagalshreegajenss.model.DashboardResponse;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Timetable extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RelativeLayout progressBar;

    /**
     * The handler is bound to the main looper so the animation runnable can change views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable loadingRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_timetable);

        PremiumScreenToolbar.install(this, R.string.premium_title_Timetable, true);

        View content = findViewById(R.id.main);
        // Pads the root by the system bar insets, which the content would otherwise sit under once
        // edge-to-edge drawing is enabled.
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> finish());

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        progressBar = findViewById(R.id.progress);
        GridLayout grid = findViewById(R.id.loaderGrid);

        startLoadingAnimation(grid);

        // Load only Gali Desawar games from API
        loadGaliDesawarTimetable();
    }

    private void loadGaliDesawarTimetable() {
        progressBar.setVisibility(View.VISIBLE);

        String username = ShareprefManager.getValue("USERNAME", this);
        String token = ShareprefManager.getValue("TOKEN", this);
        String subdomain = getString(R.string.subdomain);
        String gameTypeCode = "Galidisswar";

        Basic_SendData sendData = new Basic_SendData(username, token, subdomain, gameTypeCode);

        Retrofit retrofit = RetrofitClient.getRetrofit();
        api apiService = retrofit.create(api.class);

        apiService.GaliDesawarGames(sendData).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(@NonNull Call<DashboardResponse> call,
                                   @NonNull Response<DashboardResponse> response) {
                // The progress view is hidden first, so it goes away on every response path,
                // whether the load succeeded or not.
                progressBar.setVisibility(View.GONE);

                if (response.isSuccessful() && response.body() != null && response.body().isStatus()) {
                    DashboardResponse data = response.body();

                    List gameList = data.getGame();

                    // A null or empty game list leaves the RecyclerView without an adapter and
                    // shows a toast instead.
                    if (gameList != null && !gameList.isEmpty()) {
                        timetable adapter = new timetable(Timetable.this, gameList);
                        recyclerView.setAdapter(adapter);

                        Log.d("GALI_TIMETABLE", "Gali Desawar games: " + gameList.size());
                    } else {
                        Toast.makeText(Timetable.this, "No Gali Desawar games found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e("GALI_TIMETABLE", "API Error: " + response.code());
                    Toast.makeText(Timetable.this, "Failed to load timetable", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<DashboardResponse> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("GALI_TIMETABLE", "Network Error", t);
                Toast.makeText(Timetable.this, "No Internet connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void startLoadingAnimation(GridLayout grid) {
        if (grid == null) return;

        final int childCount = grid.getChildCount();
        if (childCount == 0) return;

        loadingRunnable = new Runnable() {
            // The counter lives in the runnable, so each repost continues from the last lit box.
            int i = 0;

            @Override
            public void run() {
                // Returning without reposting ends the loop once the activity is finishing or
                // destroyed.
                if (isFinishing() || isDestroyed()) return;

                // Reset all boxes to grey
                for (int j = 0; j < childCount; j++) {
                    View child = grid.getChildAt(j);
                    child.setBackgroundColor(Color.parseColor("#D3D3D3"));
                }

                // Set current box to red
                View activeBox = grid.getChildAt(i);
                activeBox.setBackgroundColor(Color.parseColor("#971D27"));

                // The index wraps around: with 9 boxes the lit box goes from 0 up to 8 and then
                // back to 0, moving one step every 300 ms.
                i = (i + 1) % childCount;

                handler.postDelayed(this, 300);
            }
        };

        handler.post(loadingRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending post stops the loop after destruction; the null check covers a
        // missing or empty grid, for which no runnable was created.
        if (loadingRunnable != null) {
            handler.removeCallbacks(loadingRunnable);
        }
    }
}
