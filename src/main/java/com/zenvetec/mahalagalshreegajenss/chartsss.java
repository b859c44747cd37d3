/*
 * Shows a list of game results fetched from the dashboard endpoint, with an animated grid of boxes
 * as the loader while it waits. onCreate sets up the bars and insets, then starts a Handler loop
 * that moves a highlight across the grid's children. It then enqueues one asynchronous Retrofit
 * call carrying the stored username and token and the app's subdomain string. The loader loop and
 * the network callback share the progress view: the loop reposts itself only while that view is
 * visible, so hiding it in the callback is what stops the animation.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter.GameResult;
import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.model.Basic_SendData;
import com.zenvetec.mahalagalshreegajenss.model.DashboardGame;
import com.zenvetec.mahalagalshreegajenss.model.DashboardResponse;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class chartsss extends AppCompatActivity {

    /**
     * Hidden on failure, on a null game list, or once a non-empty list is shown. It stays visible
     * when status is false, the reply is an error or the list is empty.
     */
    RelativeLayout progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GreenSystemBars.apply(this);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_chartsss);
        PremiumScreenToolbar.install(this, R.string.premium_title_chartsss, true);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        progressBar = findViewById(R.id.progress);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back press call :)
                onBackPressed();
            }
        });

        GridLayout grid = findViewById(R.id.loaderGrid);
        // The count is read once at creation. The grid needs at least one child, because with
        // none, getChildAt(0) returns null and the modulo below divides by zero.
        final int totalBoxes = grid.getChildCount();
        final int delay = 300; // milliseconds

        // The no-argument Handler binds to the creating thread's looper, which is the main thread
        // here, so the runnable may change views.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            // The index is kept as a field of the anonymous runnable, so it carries over from one
            // repost to the next.
            int highlightIndex = 0;

            @Override
            public void run() {
                // reset all boxes to default color
                for (int i = 0; i < totalBoxes; i++) {
                    // Every box is reset on each tick, so only one box stays highlighted at a
                    // time.
                    grid.getChildAt(i).setBackgroundColor(Color.parseColor("#D3D3D3"));
                }
                // highlight current box
                grid.getChildAt(highlightIndex).setBackgroundColor(Color.parseColor("#F9AF29"));
                // The index wraps around. With 4 boxes it runs 0, 1, 2, 3, 0 and so on.
                highlightIndex = (highlightIndex + 1) % totalBoxes;
                // Runs while the loader shows and the screen lives.
                if (!isDestroyed() && progressBar.getVisibility() == View.VISIBLE) handler.postDelayed(this, delay);
            }
        });


        api apiService = RetrofitClient.getRetrofit().create(api.class);
        // The username and token come from shared preferences, and the last request field is sent
        // as an empty string.
        Call<DashboardResponse> call = apiService.Dashboard(new Basic_SendData(ShareprefManager.getValue("USERNAME",this),
                ShareprefManager.getValue("TOKEN",this),getString(R.string.subdomain),""));
        call.enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {
                // A false status or an error reply leaves the loader showing and nothing listed.
                if(response.isSuccessful() && response.body() != null && response.body().isStatus()){
                    RecyclerView recyclerView = findViewById(R.id.recycler_view);
                    // A new vertical layout manager is attached on every successful reply.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(chartsss.this);
                    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    List<DashboardGame> data = response.body().getGame();
                    // A null list hides the loader but leaves the RecyclerView with no adapter.
                    if (data==null) {
                        progressBar.setVisibility(View.GONE);
                    }else{
                        if (data.size() > 0) {
                            // The adapter receives the base context rather than this activity.
                            GameResult adapter = new GameResult(getBaseContext(), data);
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setItemAnimator(new DefaultItemAnimator());
                            // Hiding the loader also ends the grid animation, because the loop
                            // checks visibility before it reposts.
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                // Hiding the loader on a network failure stops the grid loop at its next tick, and
                // the toast then reports the error.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(chartsss.this, getString(R.string.ml_java_0034), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
