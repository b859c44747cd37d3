/*
 * Shows a month-by-year result grid for one starline market, named by the "gamename" intent extra,
 * and closes at once if that extra is blank. onCreate fills the month and year spinners and calls
 * loadChart, and the search button calls loadChart again. loadChart posts the stored credentials,
 * the subdomain and the chosen month, year and market to the chart endpoint through Retrofit. On a
 * reply whose status is true, render rebuilds the table from the returned market names and per-day
 * results, building every cell through addCell. The spinners, table, heading and progress bar are
 * fields set in onCreate before any load.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenvetec.mahalagalshreegajenss.api.RetrofitClient;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class StarlineMarketChartActivity extends AppCompatActivity {

    /**
     * Column backgrounds alternate by market index: markets 0 and 2 get the first colour and
     * market 1 the second, so neighbouring columns stay distinct.
     */
    private final int[] COL_COLORS = {0xffD9F6E8, 0xffE5F9EA};

    /**
     * Retrofit interface for the chart request; the map becomes the request body, and the reply is
     * read as a loose JsonObject rather than a typed model.
     */
    interface ChartApi {
        @POST("starline_market_chart.php")
        Call<JsonObject> monthChart(@Body Map<String,String> body);
    }

    private Spinner         monthSpinner, yearSpinner;
    private TableLayout     table;
    private TextView        heading;
    private ProgressBar     progress;
    /**
     * Market name from the intent; it is sent with each request and shown in the heading.
     */
    private String          selectedMarket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starline_market_chart);
        PremiumScreenToolbar.install(this, R.string.premium_title_StarlineMarketChartActivity, false);

        selectedMarket = getIntent().getStringExtra("gamename");
        // Without a market name no request can be made, so the screen closes before any view is
        // wired.
        if (selectedMarket == null || selectedMarket.trim().isEmpty()) { finish(); return; }

        getWindow().setStatusBarColor(Color.parseColor("#981B21"));
        View decor = getWindow().getDecorView();
        // Clearing the light-status-bar flag keeps the status bar icons light over the dark red
        // bar colour.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        findViewById(R.id.star_chart_back).setOnClickListener(v -> finish());
        monthSpinner = findViewById(R.id.chart_month);
        yearSpinner   = findViewById(R.id.chart_year);
        table         = findViewById(R.id.chart_table);
        heading       = findViewById(R.id.chart_heading);
        progress      = findViewById(R.id.chart_progress);

        // Populate month spinner
        String[] months = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        // getMonths can hold a thirteenth entry, so only the first twelve full English month names
        // are copied for the spinner.
        String[] short12 = new String[12];
        System.arraycopy(months, 0, short12, 0, 12);
        monthSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, short12));

        // Populate year spinner (current year and the 10 before it)
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        int curYear = cal.get(Calendar.YEAR);
        // Index 0 holds the current year, so the year spinner defaults to it, and the list runs
        // from curYear down to curYear minus 10.
        String[] years = new String[11];
        for (int i = 0; i < years.length; i++) years[i] = String.valueOf(curYear - i);
        yearSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, years));

        // Default: current month
        monthSpinner.setSelection(cal.get(Calendar.MONTH));

        findViewById(R.id.chart_search).setOnClickListener(v -> loadChart());

        // The first load uses the default month and year without waiting for the search button.
        loadChart();
    }

    private void loadChart() {
        int month = monthSpinner.getSelectedItemPosition() + 1; // Calendar months: 1-12
        // The labels were built with String.valueOf, so parsing the selected label back always
        // yields the year.
        int year  = Integer.parseInt((String) yearSpinner.getSelectedItem());
        String monthName = (String) monthSpinner.getSelectedItem();

        // The heading is updated before the request, so it shows the selection even when the
        // request fails.
        heading.setText(getString(R.string.ml_java_0200) + selectedMarket + " • " + monthName + " " + year);
        progress.setVisibility(View.VISIBLE);

        Map<String,String> body = new HashMap<>();
        body.put("username",  ShareprefManager.getValue("USERNAME", this));
        body.put("token",     ShareprefManager.getValue("TOKEN",    this));
        body.put("subdomain", getString(R.string.subdomain));
        body.put("month",     String.valueOf(month));
        body.put("year",      String.valueOf(year));
        body.put("gamename",  selectedMarket);

        ChartApi api = RetrofitClient.getRetrofit().create(ChartApi.class);
        api.monthChart(body).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call,
                                   Response<JsonObject> response) {
                progress.setVisibility(View.GONE);
                JsonObject json = response.body();
                // An HTTP error, an empty body, a missing status or a false status all show the
                // same toast and leave the previous table in place.
                if (!response.isSuccessful() || json == null || !json.has("status") || !json.get("status").getAsBoolean()) {
                    Toast.makeText(StarlineMarketChartActivity.this, getString(R.string.ml_java_0201), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray markets = json.getAsJsonArray("markets");
                JsonArray days    = json.getAsJsonArray("days");
                // If either array is absent, the progress bar is hidden but the table keeps its
                // earlier content.
                if (markets != null && days != null) render(markets, days);
            }
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(StarlineMarketChartActivity.this, getString(R.string.ml_java_0190), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void render(JsonArray markets, JsonArray days) {
        // The table is cleared before rebuilding, so repeated searches do not stack rows.
        table.removeAllViews();
        List<String> marketList = new ArrayList<>();
        // Null entries are skipped, and the order of marketList fixes both the column order and
        // the result keys looked up per day.
        for (JsonElement e : markets) if (!e.isJsonNull()) marketList.add(e.getAsString());

        // With no markets, one wide cell replaces the whole grid.
        if (marketList.isEmpty()) {
            TableRow empty = new TableRow(this);
            addCell(empty, "No chart results", 0xffffffff, true, 180);
            table.addView(empty);
            return;
        }

        // Header row
        TableRow header = new TableRow(this);
        addCell(header, "Date", 0xffE7E7E7, true, 56);
        for (int i = 0; i < marketList.size(); i++)
            addCell(header, marketList.get(i) + " Result",
                    COL_COLORS[i % COL_COLORS.length], true, 120);
        table.addView(header);

        // Data rows
        for (JsonElement dayEl : days) {
            JsonObject day = dayEl.getAsJsonObject();
            TableRow row = new TableRow(this);
            addCell(row, day.get("day").getAsString(), 0xffEAEAEA, true, 56);
            JsonObject result = day.getAsJsonObject("results");
            for (int i = 0; i < marketList.size(); i++) {
                // A missing results object, a missing key for a market or a JSON null all show
                // "XXX-X", so each row keeps one cell per header column.
                String value = result != null && result.has(marketList.get(i)) && !result.get(marketList.get(i)).isJsonNull()
                        ? result.get(marketList.get(i)).getAsString() : "XXX-X";
                addCell(row, value, COL_COLORS[i % COL_COLORS.length], false, 120);
            }
            table.addView(row);
        }
    }

    private void addCell(TableRow row, String text, int bg, boolean bold, int widthDp) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(11f);
        tv.setMaxLines(2);
        if (bold) tv.setTypeface(null, Typeface.BOLD);
        tv.setBackgroundColor(bg);
        tv.setPadding(4, 8, 4, 8);
        // Converts dp to pixels, rounding to the nearest pixel: 120 dp at density 2.625 gives
        // 315.0 + 0.5, which truncates to 315 px.
        int width = (int) (widthDp * getResources().getDisplayMetrics().density + 0.5f);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width, TableRow.LayoutParams.WRAP_CONTENT);
        // One-pixel margins leave thin gaps between neighbouring cells.
        params.setMargins(1, 1, 1, 1);
        row.addView(tv, params);
    }
}
