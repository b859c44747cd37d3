/*
 * Tests of market lists, the game choice screen, bid entry, monthly charts, results, timetable and
 * rates. Each screen is opened with the intent the app itself builds and checked against the
 * server's fixed data. Lists are read through row() and texts(). Chart searches go through the
 * helper below, which waits for the first load, then sets the month and year spinners and
 * searches.
 */
package com.zenvetec.mahalagalshreegajenss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Markets, games, bids, charts, results, timetable and rates. */
public class MarketsTest extends AppTest {

    @Test
    public void aGaliRowOpensItsGamesWhenOpenAndItsChart() {
        home();
        GaliDesawar gali = open(GaliDesawar.class, intent(GaliDesawar.class));
        RecyclerView list = gali.findViewById(R.id.recycler_view);
        // The adapter is set asynchronously, so the test waits until it holds all three markets
        // before reading rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        // Row 0 is open, so clicking it starts GameStage with name, close time and "para" "2". Row
        // 2 is closed and only toasts.
        row(list, 0).performClick();
        Intent game = next(gali);
        assertEquals(GameStage.class.getName(), game.getComponent().getClassName());
        assertEquals("Desawar", game.getStringExtra("gamename"));
        assertEquals("11:59 PM", game.getStringExtra("closetime"));
        assertEquals("2", game.getStringExtra("para"));
        row(list, 2).performClick();
        assertEquals("Market closed: Gaziyabad", ShadowToast.getTextOfLatestToast());
        // The chart button inside the row starts the market's monthly chart instead of its games.
        row(list, 0).findViewById(R.id.market_chart).performClick();
        Intent chart = next(gali);
        assertEquals(GaliMonthlyChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals("Desawar", chart.getStringExtra("gamename"));
    }

    @Test
    public void starlineListsItsMarketsUnderTheStarlineRules() {
        home();
        Starline starline = open(Starline.class, intent(Starline.class));
        RecyclerView list = starline.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // Only two markets are listed under Starline.
        assertEquals(2, list.getAdapter().getItemCount());
        // Each row reads name, result, open–close range and the chart label, in layout order.
        assertEquals(Arrays.asList("Starline 11 PM", "589-2", "12:00 AM – 11:59 PM", "Chart"), texts(row(list, 0)));
        row(list, 0).performClick();
        // Starline rows start GameStage with "para" "1".
        assertEquals("1", next(starline).getStringExtra("para"));
        row(list, 0).findViewById(R.id.market_chart).performClick();
        assertEquals(StarlineMarketChartActivity.class.getName(), next(starline).getComponent().getClassName());
    }

    @Test
    public void gameStageKeepsItsTimeAndStarlineRules() {
        // Built from extras alone, with no sign-in; "para" "1" applies the Starline rules.
        GameStage starline = open(GameStage.class, intent(GameStage.class, "gamename", "Starline 11 PM",
                "opentime", "12:00 AM", "closetime", "11:59 PM", "para", "1"));
        // img12 is refused in Starline, while img2 starts singlepanna with game "3", starlines
        // "yes" and disable "enable".
        starline.findViewById(R.id.img12).performClick();
        assertEquals("Game unavailable in Starline", ShadowToast.getTextOfLatestToast());
        starline.findViewById(R.id.img2).performClick();
        Intent game = next(starline);
        assertEquals(singlepanna.class.getName(), game.getComponent().getClassName());
        assertEquals("3", game.getStringExtra("game"));
        assertEquals("yes", game.getStringExtra("starlines"));
        assertEquals("enable", game.getStringExtra("disable"));

        // With the close time at 12:00 AM, the current time is always past close, so single toasts
        // "Time Up !" and starts nothing.
        GameStage closed = open(GameStage.class, intent(GameStage.class, "gamename", "Desawar",
                "opentime", "12:00 AM", "closetime", "12:00 AM", "para", "2"));
        closed.findViewById(R.id.single).performClick();
        assertEquals("Time Up !", ShadowToast.getTextOfLatestToast());
        assertEquals(null, next(closed));
        ArrayList<View> back = new ArrayList<>();
        // The toolbar's back control is found by its content description; it starts Main_Screen
        // and finishes this screen.
        closed.findViewById(R.id.premium_toolbar).findViewsWithText(back, closed.getString(R.string.back), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        back.get(0).performClick();
        assertEquals(Main_Screen.class.getName(), next(closed).getComponent().getClassName());
        assertTrue(closed.isFinishing());
    }

    @Test
    public void aBidIsPlacedAndTheHomeScreenToldToRefresh() {
        Main_Screen home = home();
        // jodidigit is assigned to a singledigit variable, so it is a subclass using the same bid
        // form.
        singledigit bid = open(jodidigit.class, intent(jodidigit.class, "game", "2", "gamename", "Desawar",
                "starlines", "no", "disable", "disable"));
        assertEquals("Desawar – Jodi Digit", text(bid, R.id.namee));
        // With disable "disable", the open-session option is hidden and the bid goes into the
        // close session, as the server record shows.
        assertEquals(View.GONE, bid.findViewById(R.id.session_open).getVisibility());
        type(bid, R.id.digits, "45");
        type(bid, R.id.points, "100");
        bid.findViewById(R.id.submit).performClick();
        waitForToast("Bid placed");
        // 1000 minus the bid of 100 leaves 900, both on the server and in the stored "wallet"
        // value. The home screen's refresh flag is set, and the digits field is cleared for the
        // next bid.
        assertEquals(900, server.balance(server.account(MOBILE)), 0);
        assertEquals("close", server.bids.get(0).getAsJsonObject().get("session").getAsString());
        assertEquals("900", ShareprefManager.getValue("wallet", bid));
        assertTrue(home.getSharedPreferences("dashboard_wallet_sync", 0).getBoolean("refresh_after_bid", false));
        assertEquals("", text(bid, R.id.digits));
    }

    @Test
    public void aBidIsRefusedForItsDigitsPointsOrMarket() {
        home();
        singledigit bid = open(singledigit.class, intent(singledigit.class, "game", "1", "gamename", "Desawar", "starlines", "no"));
        type(bid, R.id.digits, "5");
        type(bid, R.id.points, "20000");
        bid.findViewById(R.id.submit).performClick();
        // The points limits toast at once. 20000 is over the maximum of 10000 and 5 is under the
        // minimum of 10. 99999999999 lies beyond the int range and gets the generic message.
        assertEquals(bid.getString(R.string.bid_max, 10000), ShadowToast.getTextOfLatestToast());
        type(bid, R.id.points, "5");
        bid.findViewById(R.id.submit).performClick();
        assertEquals(bid.getString(R.string.bid_min, 10), ShadowToast.getTextOfLatestToast());
        type(bid, R.id.points, "99999999999");
        bid.findViewById(R.id.submit).performClick();
        assertEquals(bid.getString(R.string.ml_java_0057), ShadowToast.getTextOfLatestToast());
        type(bid, R.id.digits, "55");
        type(bid, R.id.points, "50");
        bid.findViewById(R.id.submit).performClick();
        // Two digits for a single-digit game, and a closed market, are refused only
        // asynchronously, hence the waits. Nothing is placed and the balance stays at 1000.
        waitForToast("Wrong digits for this game");
        singledigit closed = open(singledigit.class, intent(singledigit.class, "game", "1", "gamename", "Gaziyabad", "starlines", "no"));
        type(closed, R.id.digits, "5");
        type(closed, R.id.points, "50");
        closed.findViewById(R.id.submit).performClick();
        waitForToast("Market is closed");
        assertEquals(0, server.bids.size());
        assertEquals(1000, server.balance(server.account(MOBILE)), 0);
    }

    @Test
    public void theChartsShowTheMonthsResults() {
        home();
        GaliMonthlyChartActivity gali = open(GaliMonthlyChartActivity.class, intent(GaliMonthlyChartActivity.class));
        TableLayout table = searchNovember2026(gali);
        assertEquals(Arrays.asList("Date", "Desawar", "Faridabad", "Gaziyabad"), texts(table.getChildAt(0)));
        // Each row starts with the two-digit day, followed by one result per market; "XX" marks a
        // market with no result that day.
        assertEquals(Arrays.asList("01", "18", "07", "XX"), texts(table.getChildAt(1)));
        // 31 children: the header row plus one row for each day of the month searched.
        assertEquals(31, table.getChildCount());

        StarlineMarketChartActivity star = open(StarlineMarketChartActivity.class,
                intent(StarlineMarketChartActivity.class, "gamename", "Starline 11 PM"));
        table = searchNovember2026(star);
        assertEquals(Arrays.asList("Date", "Starline 11 PM Result"), texts(table.getChildAt(0)));
        assertEquals(Arrays.asList("01", "137-1"), texts(table.getChildAt(1)));
        // Starline days with no result show "XXX-X".
        assertEquals(Arrays.asList("02", "XXX-X"), texts(table.getChildAt(2)));
    }

    private static TableLayout searchNovember2026(android.app.Activity chart) {
        TableLayout table = chart.findViewById(R.id.chart_table);
        // The progress view hides once the initial load is done, so the search below cannot race
        // it.
        waitFor(() -> chart.findViewById(R.id.chart_progress).getVisibility() == View.GONE);
        ((Spinner) chart.findViewById(R.id.chart_month)).setSelection(10);
        ((Spinner) chart.findViewById(R.id.chart_year)).setSelection(Calendar.getInstance().get(Calendar.YEAR) - 2026);
        chart.findViewById(R.id.chart_search).performClick();
        // Done when the table holds the header and all the day rows.
        waitFor(() -> table.getChildCount() == 31);
        return table;
    }

    @Test
    public void resultsTimetableAndRatesShowTheServersData() {
        home();
        chartsss results = open(chartsss.class, intent(chartsss.class));
        RecyclerView list = results.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // Each result row reads the market name and its result.
        assertEquals(Arrays.asList("Kalyan", "123-6"), texts(row(list, 0)));

        Timetable timetable = open(Timetable.class, intent(Timetable.class));
        RecyclerView times = timetable.findViewById(R.id.recycler_view);
        waitFor(() -> times.getAdapter() != null);
        assertEquals(3, times.getAdapter().getItemCount());
        // Row 1 shows the market name with its open and close times.
        assertEquals(Arrays.asList("Faridabad", "11:58 PM", "11:59 PM"), texts(row(times, 1)));

        GameRates rates = open(GameRates.class, intent(GameRates.class));
        // "10-950" matches the "digit33" value that the dashboard stores.
        assertEquals("10-950", text(rates, R.id.put11));
        assertEquals("10-7000", text(rates, R.id.put12));
        assertEquals("10-100000", text(rates, R.id.put7));
        // GaliDesawar shows its own rate in put2.
        assertEquals("10-95", text(open(GaliDesawar.class, intent(GaliDesawar.class)), R.id.put2));
    }

    @Test
    public void theResultsLoaderStopsWithTheListAndOutlastsAServerFailure() {
        home();
        chartsss results = open(chartsss.class, intent(chartsss.class));
        GridLayout grid = results.findViewById(R.id.loaderGrid);
        // Once the list has loaded and the progress view is gone, two colour samples taken 300 ms
        // of looper time apart must match, showing that the loader animation stopped.
        waitFor(() -> results.findViewById(R.id.progress).getVisibility() == View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<String> boxes = boxColours(grid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(boxes, boxColours(grid));

        // Without the dashboard data the request fails. After a second of real time spent idling
        // the looper, the progress view must still be visible and the screen must not have thrown.
        server.data.remove("dashboard");
        chartsss failed = open(chartsss.class, intent(chartsss.class));
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.progress).getVisibility());
    }

    private static List<String> boxColours(GridLayout grid) {
        List<String> out = new ArrayList<>();
        // The hex ARGB colour of every box, in child order; each box background must be a
        // ColorDrawable or the cast fails.
        for (int i = 0; i < grid.getChildCount(); i++) out.add(Integer.toHexString(((ColorDrawable) grid.getChildAt(i).getBackground()).getColor()));
        return out;
    }
}
