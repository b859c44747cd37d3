/*
 * Shows a month-by-market table of results: the user picks a month and one of the last eleven
 * years, and each search posts that choice with the stored credentials to a chart endpoint. The
 * reply's markets array fixes the columns and its days array the rows; render rebuilds the whole
 * table from them, and addCell builds every cell with a fixed width in density-independent units.
 * The market name passed in the intent narrows the request and titles the heading; without it the
 * request omits the market and a default title is used. Errors show a toast and leave the previous
 * table in place.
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
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.POST;

public class GaliMonthlyChartActivity extends AppCompatActivity {
    /**
     * Lets the shared Retrofit instance call this endpoint with a free-form map body and get back
     * the raw JSON object, which render reads field by field.
     */
    interface ChartApi {
        @POST("gali_monthly_chart.php")
        Call<JsonObject> monthChart(@Body Map<String, String> data);
    }

    private Spinner monthSpinner, yearSpinner;
    private TableLayout table;
    private TextView heading;
    private ProgressBar progress;
    private String selectedMarket;
    /**
     * ARGB fill colours for market columns, reused by column index modulo six; the seventh market
     * (index 6) gets the first colour again, and a column's header and body cells always share one
     * colour.
     */
    private final int[] columnColors = {0xFFFFF3DC, 0xFFF2EED9, 0xFFCCE8D4, 0xFFE8F3D0, 0xFFC7E9DB, 0xFFF1DFDF};

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gali_monthly_chart);
        PremiumScreenToolbar.install(this, R.string.premium_title_GaliMonthlyChartActivity, false);

        // May be null or blank when the screen is opened without a market; loadChart checks for
        // both.
        selectedMarket = getIntent().getStringExtra("gamename");
        GreenSystemBars.apply(this);
        findViewById(R.id.gali_chart_back).setOnClickListener(v -> finish());
        monthSpinner = findViewById(R.id.chart_month);
        yearSpinner = findViewById(R.id.chart_year);
        table = findViewById(R.id.chart_table);
        heading = findViewById(R.id.chart_heading);
        progress = findViewById(R.id.chart_progress);

        // getMonths can return a thirteenth slot for calendars with thirteen months, so copyOf
        // keeps twelve and spinner positions 0 to 11 line up with Calendar.MONTH.
        String[] months = new DateFormatSymbols(Locale.ENGLISH).getMonths();
        monthSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item,
                java.util.Arrays.copyOf(months, 12)));

        // Years count back from the current year in the Asia/Kolkata zone: for year Y the list is
        // Y, Y-1 down to Y-10, and the year spinner stays at position 0, the current year.
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
        int year = cal.get(Calendar.YEAR);
        String[] years = new String[11];
        for (int i = 0; i < years.length; i++) years[i] = String.valueOf(year - i);
        yearSpinner.setAdapter(new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, years));
        monthSpinner.setSelection(cal.get(Calendar.MONTH));
        findViewById(R.id.chart_search).setOnClickListener(v -> loadChart());
        // Loads the current month once on open; later loads run only from the search button.
        loadChart();
    }

    private void loadChart() {
        // Spinner positions are zero-based, so January at position 0 is sent as month 1.
        int month = monthSpinner.getSelectedItemPosition() + 1;
        int selectedYear = Integer.parseInt(yearSpinner.getSelectedItem().toString());
        heading.setText((selectedMarket == null || selectedMarket.trim().isEmpty() ? getString(R.string.ml_java_0188) : selectedMarket) + " - "
                + monthSpinner.getSelectedItem().toString() + " " + selectedYear);
        progress.setVisibility(View.VISIBLE);
        Map<String, String> data = new HashMap<>();
        data.put("username", ShareprefManager.getValue("USERNAME", this));
        data.put("token", ShareprefManager.getValue("TOKEN", this));
        data.put("subdomain", getString(R.string.subdomain));
        data.put("month", String.valueOf(month));
        data.put("year", String.valueOf(selectedYear));
        if (selectedMarket != null && !selectedMarket.trim().isEmpty()) data.put("game_name", selectedMarket);
        RetrofitClient.getRetrofit().create(ChartApi.class).monthChart(data).enqueue(new Callback<JsonObject>() {
            @Override public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                progress.setVisibility(View.GONE);
                JsonObject body = response.body();
                // A reply counts only when the HTTP call succeeded, a body exists, and its status
                // field is present and true; anything else shows the same toast and keeps the old
                // table.
                if (!response.isSuccessful() || body == null || !body.has("status") || !body.get("status").getAsBoolean()) {
                    Toast.makeText(GaliMonthlyChartActivity.this, getString(R.string.ml_java_0189), Toast.LENGTH_SHORT).show();
                    return;
                }
                JsonArray markets = body.getAsJsonArray("markets");
                JsonArray days = body.getAsJsonArray("days");
                // If either array is absent nothing is redrawn.
                if (markets != null && days != null) render(markets, days);
            }
            @Override public void onFailure(Call<JsonObject> call, Throwable t) {
                progress.setVisibility(View.GONE);
                Toast.makeText(GaliMonthlyChartActivity.this, getString(R.string.ml_java_0190), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void render(JsonArray markets, JsonArray days) {
        // Cleared first so each search fully replaces the previous grid rather than appending to
        // it.
        table.removeAllViews();
        ArrayList<String> activeMarkets = new ArrayList<>();
        // JSON nulls in the market list are skipped so they produce no column.
        for (JsonElement item : markets) if (!item.isJsonNull()) activeMarkets.add(item.getAsString());
        if (activeMarkets.isEmpty()) {
            TableRow row = new TableRow(this);
            addCell(row, "No active GaliDesawar markets", 0xFFFFFFFF, true, 180);
            table.addView(row);
            return;
        }
        TableRow header = new TableRow(this);
        addCell(header, "Date", 0xFFE7E7E7, true, 56);
        for (int i = 0; i < activeMarkets.size(); i++)
            addCell(header, activeMarkets.get(i), columnColors[i % columnColors.length], true, 105);
        table.addView(header);
        for (JsonElement item : days) {
            JsonObject day = item.getAsJsonObject();
            TableRow row = new TableRow(this);
            addCell(row, day.get("day").getAsString(), 0xFFEAEAEA, true, 56);
            JsonObject results = day.getAsJsonObject("results");
            for (int i = 0; i < activeMarkets.size(); i++) {
                // Falls back to XX when the day has no results object, no key for this market, or
                // a JSON null there, so every row has exactly one cell per column.
                String result = results != null && results.has(activeMarkets.get(i)) && !results.get(activeMarkets.get(i)).isJsonNull()
                        ? results.get(activeMarkets.get(i)).getAsString() : "XX";
                addCell(row, result, columnColors[i % columnColors.length], false, 105);
            }
            table.addView(row);
        }
    }

    private void addCell(TableRow row, String text, int color, boolean bold, int dp) {
        TextView cell = new TextView(this);
        cell.setText(text);
        cell.setTextColor(Color.BLACK);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(11);
        cell.setMaxLines(2);
        if (bold) cell.setTypeface(null, Typeface.BOLD);
        cell.setBackgroundColor(color);
        // Padding and the 1-pixel margins below are raw pixels, unlike the width, so they do not
        // scale with density.
        cell.setPadding(4, 8, 4, 8);
        // Converts dp to pixels with rounding: 105 dp at density 2.0 gives 210.5, truncated to
        // 210, while at density 1.5 it gives 157.5 + 0.5 = 158.
        int width = (int) (dp * getResources().getDisplayMetrics().density + .5f);
        TableRow.LayoutParams params = new TableRow.LayoutParams(width, TableRow.LayoutParams.WRAP_CONTENT);
        params.setMargins(1, 1, 1, 1);
        row.addView(cell, params);
    }
}
