/*
 * Loads entries from the api history call, using the stored USERNAME and TOKEN plus the intent's
 * "types" and "para" extras, and shows each entry as one text row. Subclasses can change the
 * default title through titleRes, the types value sent through types, and each row's text through
 * line. onCreate keeps the request and the list handling. The empty view reports failures, and
 * after a good reply it shows the empty-list text.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.api.api;
import com.zenvetec.mahalagalshreegajenss.model.HistoryEntry;
import com.zenvetec.mahalagalshreegajenss.model.HistoryResponse;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A history from the server: bids or wins for the "types" and "para" extras, titled by "type".
 * The passbook and the fund requests are the same list of another kind.
 */
public class History extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GreenSystemBars.apply(this);
        setContentView(R.layout.activity_history);
        String type = getIntent().getStringExtra("type");
        // The "type" extra, when present, replaces the title that install set from titleRes.
        PremiumScreenToolbar.install(this, titleRes(), true).setTitle(type != null ? type : getString(titleRes()));
        ListView list = findViewById(R.id.list);
        TextView empty = findViewById(R.id.empty);
        // The list has no adapter until the reply comes, so the empty view is what shows
        // meanwhile; its text is changed below to report errors.
        list.setEmptyView(empty);
        RetrofitClient.getRetrofit().create(api.class).history(ShareprefManager.getValue("USERNAME", this),
                ShareprefManager.getValue("TOKEN", this), types(), getIntent().getStringExtra("para"))
                .enqueue(new Callback<HistoryResponse>() {
                    @Override
                    public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
                        HistoryResponse body = response.body();
                        if (body == null || !body.isStatus()) {
                            // A missing body shows the ml_java_0190 string, and a body with status
                            // false shows the server's own message.
                            empty.setText(body == null ? getString(R.string.ml_java_0190) : body.getMessage());
                            return;
                        }
                        List<String> rows = new ArrayList<>();
                        for (HistoryEntry entry : body.getData()) rows.add(line(entry));
                        // This is set only on success, so an empty data list reads as no history
                        // rather than as an error.
                        empty.setText(R.string.history_empty);
                        list.setAdapter(new ArrayAdapter<>(History.this, android.R.layout.simple_list_item_1, rows));
                    }

                    @Override
                    public void onFailure(Call<HistoryResponse> call, Throwable t) {
                        empty.setText(R.string.ml_java_0190);
                    }
                });
    }

    protected int titleRes() {
        return R.string.premium_title_History;
    }

    protected String types() {
        return getIntent().getStringExtra("types");
    }

    /**
     * Each row has three lines: market, game and session; then digits and points in rupees; then
     * the date.
     */
    protected String line(HistoryEntry e) {
        return e.getMarket() + " · " + e.getGame() + " (" + e.getSession() + ")\n"
                + e.getDigits() + " · ₹" + e.getPoints() + "\n" + e.getDate();
    }
}
