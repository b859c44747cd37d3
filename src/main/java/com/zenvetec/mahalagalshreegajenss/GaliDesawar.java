/*
 * Shows the list of markets for one game mode, first from a locally cached response and then from
 * a network request that replaces it, with pull-to-refresh re-running the same load. onCreate sets
 * up the layout and the system-bar padding. It also wires the back button, fills three rate labels
 * from shared preferences, and adds two buttons that open History with different extras, then
 * calls loadMarkets once. loadMarkets and the refresh listener share the pullToRefresh field and
 * the progress overlay, and each response path hides the overlay and stops the refresh spinner. A
 * successful non-empty response is written back to the cache under the same key that is read at
 * the start.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenvetec.mahalagalshreegajenss.ZENVETECAdapter.GReferal;
import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.model.Basic_SendData;
import com.zenvetec.mahalagalshreegajenss.model.DashboardGame;
import com.zenvetec.mahalagalshreegajenss.model.DashboardResponse;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GaliDesawar extends AppCompatActivity {
    /**
     * Kept as a field so the refresh listener and the callbacks inside loadMarkets can stop its
     * spinner.
     */
    SwipeRefreshLayout pullToRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_gali_desawar);
        PremiumScreenToolbar.install(this, R.string.premium_title_GaliDesawar, true);
        // Pads the root view by the system-bar insets so content drawn edge to edge is not hidden
        // under the status and navigation bars; the insets are returned unconsumed so child views
        // still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        pullToRefresh = findViewById(R.id.pullToRefresh);
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh.setRefreshing(true);

                // Every path through loadMarkets' callbacks clears the refresh spinner, including the
                // empty-list and failure paths.
                loadMarkets();

            }
        });
        // Starts Main_Screen instead of calling finish, so with CLEAR_TOP, if the main screen is
        // already in the task, the activities above it, this one included, are finished.
        ImageView backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigate back to the main screen
                Intent intent = new Intent(GaliDesawar.this, Main_Screen.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear activities on top of MainScreen
                startActivity(intent);
            }
        });
        // bid rates

        TextView put1 = findViewById(R.id.put1);
        // Each rate label joins two stored values with a hyphen, read with keys held in string
        // resources; GameRates reads the same three key pairs for its put11, put22 and put33
        // labels.
        put1.setText(ShareprefManager.getValue(getString(R.string.ml_java_0092), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0093), this));
        TextView put2 = findViewById(R.id.put2);
        put2.setText(ShareprefManager.getValue(getString(R.string.ml_java_0094), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0095), this));
        TextView put3 = findViewById(R.id.put3);
        put3.setText(ShareprefManager.getValue(getString(R.string.ml_java_0096), this) + "-" + ShareprefManager.getValue(getString(R.string.ml_java_0097), this));
        TextView win = findViewById(R.id.win);
        win.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both history buttons open the same History screen; only the label in "type" and
                // the code in "types" differ, and "para" is "1" for both.
                Intent i = new Intent(GaliDesawar.this, History.class);
                i.putExtra("type", "Winning History");
                i.putExtra("types", "gwinning");
                i.putExtra("para", "1");

                startActivity(i);
            }
        });
        TextView bid = findViewById(R.id.bid);
        bid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(GaliDesawar.this, History.class);
                i.putExtra("type", "Bid History");
                i.putExtra("types", "gbid");
                i.putExtra("para", "1");
                startActivity(i);
            }
        });

        loadMarkets();
    }

    /**
     * Runs more than once, on create and on every pull-to-refresh, so it rebuilds the layout
     * manager each time and reads the user name and token fresh from shared preferences for each
     * request.
     */
    public void loadMarkets() {


        final String token = ShareprefManager.getValue("TOKEN",GaliDesawar.this);
        final String user = ShareprefManager.getValue("USERNAME",GaliDesawar.this);


        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(GaliDesawar.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);





        final RelativeLayout progress=findViewById(R.id.progress);
        // The cached response is shown before the request goes out, so the list appears at once
        // and the progress overlay is hidden; with nothing cached the overlay stays until a
        // callback runs.
        DashboardResponse cached = MarketDisplayCache.load(GaliDesawar.this, "Galidisswar");
        if (cached != null && cached.getGame() != null) {
            GReferal mAdapter = new GReferal(GaliDesawar.this, cached.getGame(), "2");
            mAdapter.setOnItemClickListener(gameName ->
                    Toast.makeText(GaliDesawar.this, "Market closed: " + gameName, Toast.LENGTH_SHORT).show());
            recyclerView.setAdapter(mAdapter);
            progress.setVisibility(View.GONE);
        }

        // The request is sent whether or not a cached list was shown; its result replaces that
        // list only on the non-empty success path below, so on an error, a failure or an empty
        // list the cached list stays on screen.
        RetrofitClient.getRetrofit().create(api.class).GaliDesawarGames(new Basic_SendData(user,token,getString(R.string.subdomain),"Galidisswar")).enqueue(new Callback<DashboardResponse>() {
            @Override
            public void onResponse(Call<DashboardResponse> call, Response<DashboardResponse> response) {

                if (response.isSuccessful() && response.body() != null) {
                    if(response.body().isStatus()) {

                        List<DashboardGame> list = response.body().getGame();
                        // A missing game array is treated as empty so the size log and the empty
                        // check below cannot throw.
                        if (list == null) list = new ArrayList<>();
                        Log.d("GaliDesawar", "Mode=Galidisswar, game count=" + list.size());
                        if (list.isEmpty()) {
                            Log.w("GaliDesawar", "Empty game list");
                        }
                        // Returns before saving, so an empty reply never overwrites the cache;
                        // because this skips the shared spinner reset at the end of onResponse,
                        // the spinner is stopped here.
                        if (list.isEmpty()) {
                            progress.setVisibility(View.GONE);
                            pullToRefresh.setRefreshing(false);
                            return;
                        }
                        // Saved only after the empty check, so the next load shows this list from
                        // cache straight away.
                        MarketDisplayCache.save(GaliDesawar.this, "Galidisswar", response.body());
                        GReferal mAdapter = new GReferal(GaliDesawar.this, list, "2");

                        mAdapter.setOnItemClickListener(new GReferal.OnItemClickListener() {
                            @Override
                            public void onItemClick(String gameName) {

                                Toast.makeText(GaliDesawar.this, getString(R.string.ml_java_0098) + gameName, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // A new adapter replaces any cached one; its click handler only shows a
                        // toast with the game name and opens nothing.
                        recyclerView.setAdapter(mAdapter);

                        mAdapter.notifyDataSetChanged();
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());


                        progress.setVisibility(View.GONE);
                    }else {

                        progress.setVisibility(View.GONE);

                    }

                } else {

                    progress.setVisibility(View.GONE);

                }
                // Reached by every branch of onResponse except the empty-list return, which clears
                // the spinner itself.
                pullToRefresh.setRefreshing(false);

            }

            @Override
            public void onFailure(Call<DashboardResponse> call, Throwable t) {
                progress.setVisibility(View.GONE);
                pullToRefresh.setRefreshing(false);

            }

        });
    }
}
