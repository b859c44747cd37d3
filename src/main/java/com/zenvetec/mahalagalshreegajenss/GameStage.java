/*
 * Shows the game menu for one market and opens the chosen game screen if it may still be played at
 * the current time. onCreate reads the market name, open and close times and the Starline flag
 * from the launching intent into fields, then hides the tiles Starline does not use and binds
 * every game tile. Each tile's click first applies the Starline game filter, then a time check:
 * the Starline rule, or the main market rule comparing the current minute of the day with the open
 * or close time. openGame forwards the market data, the game code and an "enable"/"disable" flag
 * to the game screen.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Calendar;
import java.util.Locale;

public class GameStage extends AppCompatActivity {

    /**
     * The two time rules given to setGameClick; isMainMarketAllowed tests only BEFORE_OPEN, so any
     * other value is checked against the close time.
     */
    private static final String TAG = "GameStageTime";
    private static final int BEFORE_OPEN = 1;
    private static final int UNTIL_CLOSE = 2;

    private String marketName = "";
    private String openTime = "";
    private String closeTime = "";
    /**
     * Holds "yes" or "no" to match isStarline, and is passed on to game screens under the
     * "starlines" extra.
     */
    private String starlines = "no";
    private boolean isStarline = false;

    /**
     * Turns null into an empty string and trims everything else, so the equals checks and the time
     * parsing never meet null.
     */
    private String safe(String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GreenSystemBars.apply(this);

        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_game_stage);
        PremiumScreenToolbar.install(this, R.string.premium_title_GameStage, true);

        // Pads the root view by the system bar insets it receives; a layout without R.id.main
        // skips this.
        View main = findViewById(R.id.main);
        if (main != null) {
            ViewCompat.setOnApplyWindowInsetsListener(main, (v, insets) -> {
                Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
                return insets;
            });
        }

        marketName = safe(getIntent().getStringExtra("gamename"));
        openTime = safe(getIntent().getStringExtra("opentime"));
        closeTime = safe(getIntent().getStringExtra("closetime"));
        // Starline mode only when "para" is exactly "1" after trimming; a missing extra or any
        // other value means the main market.
        isStarline = "1".equals(safe(getIntent().getStringExtra("para")));
        starlines = isStarline ? "yes" : "no";

        TextView title = findViewById(R.id.namee);
        if (title != null)
            title.setText(marketName);

        setupStarlineLayout();
        setupGameButtons();

        Log.d(TAG,
                "Market=" + marketName
                        + ", Starline=" + isStarline
                        + ", Open=" + openTime
                        + ", Close=" + closeTime);
    }

    /**
     * In Starline mode these tiles and sections are set GONE, so they can't be tapped even though
     * setupGameButtons still binds img5 to img7.
     */
    private void setupStarlineLayout() {
        if (!isStarline)
            return;

        hideView(R.id.img5);
        hideView(R.id.img6);
        hideView(R.id.img7);
        hideView(R.id.extra);
        hideView(R.id.extra2);
    }

    /**
     * Ids not present in the layout are ignored.
     */
    private void hideView(int id) {
        View view = findViewById(id);
        if (view != null)
            view.setVisibility(View.GONE);
    }

    /**
     * Game codes repeat across tiles: img7, img12 and img13 all send "2". In Starline only codes
     * 1, 3, 4 and 5 pass, so any tile with 2, 6 or 7 shows the unavailable message.
     */
    private void setupGameButtons() {
        setGameClick(R.id.single, singledigit.class, "1", UNTIL_CLOSE);
        setGameClick(R.id.img2, singlepanna.class, "3", UNTIL_CLOSE);
        setGameClick(R.id.img3, doublepanna.class, "4", UNTIL_CLOSE);
        setGameClick(R.id.img4, triplepanna.class, "5", UNTIL_CLOSE);

        setGameClick(R.id.img5, GameFinal.class, "6", BEFORE_OPEN);
        setGameClick(R.id.img6, GameFinal.class, "7", BEFORE_OPEN);
        setGameClick(R.id.img7, jodidigit.class, "2", BEFORE_OPEN);

        setGameClick(R.id.img12, jodibulk.class, "2", BEFORE_OPEN);
        setGameClick(R.id.img13, spdptp3.class, "2", BEFORE_OPEN);
        setGameClick(R.id.img14, spdptp2.class, "5", UNTIL_CLOSE);

        setGameClick(R.id.img9, spmotor.class, "3", UNTIL_CLOSE);
        setGameClick(R.id.img10, dpmotor.class, "4", UNTIL_CLOSE);
        setGameClick(R.id.img11, spdptp.class, "5", UNTIL_CLOSE);

        setGameClick(R.id.img15, singlepanabulk.class, "3", UNTIL_CLOSE);
        setGameClick(R.id.img16, doublepanabulk.class, "4", UNTIL_CLOSE);
        setGameClick(R.id.img8, singledigitbulk.class, "1", UNTIL_CLOSE);
    }

    private void setGameClick(
            int viewId,
            Class<?> cls,
            String game,
            int timeRule) {

        // A tile missing from the layout is logged and skipped, so the screen still opens.
        View view = findViewById(viewId);

        if (view == null) {
            Log.w(TAG, "Missing view ID: " + viewId);
            return;
        }

        // The checks run on each tap, so they use the time at that moment, not the time the screen
        // was opened.
        view.setOnClickListener(v -> {

            boolean allowed;

            if (isStarline) {

                // Only games 1, 3, 4 and 5 can be played in Starline.
                if (!"1".equals(game) &&
                        !"3".equals(game) &&
                        !"4".equals(game) &&
                        !"5".equals(game)) {

                    show("Game unavailable in Starline");
                    return;
                }

                // The Starline check is handed to StarlineTimeRule with code "1" and the close
                // time; openTime is not passed to it.
                allowed = isStarlineMarketOpen(openTime, closeTime);

            } else {

                // The main market check only sees the time rule of the tile, not its game code.
                allowed = isMainMarketAllowed(timeRule);
            }

            if (!allowed) {
                show("Time Up !");
                return;
            }

            openGame(cls, game);
        });
    }

    private void openGame(Class<?> cls, String game) {

        Intent intent = new Intent(this, cls);

        intent.putExtra("game", game);
        intent.putExtra("gamename", marketName);
        intent.putExtra("opentime", openTime);
        intent.putExtra("closetime", closeTime);
        intent.putExtra("starlines", starlines);

        // Starline always sends "enable". On the main market, with open at 10:00 (600), a launch
        // at 10:05 (605) sends "disable" and one at 9:30 sends "enable". An open time that can't
        // be parsed (-1) also gives "enable".
        String disable;

        if (isStarline) {
            disable = "enable";
        } else {

            int open = parseMarketTime(openTime);
            int now = currentMinutesLocal();

            disable = (open >= 0 && now >= open)
                    ? "disable"
                    : "enable";
        }

        intent.putExtra("disable", disable);

        startActivity(intent);
    }

    private static boolean isStarlineMarketOpen(
            String openTime,
            String closeTime) {

        return StarlineTimeRule.isOpen("1", closeTime);
    }

    /**
     * Both times must parse, or the tap is refused. With open at 10:00 (600) and close at 12:00
     * (720), at 9:59 (599) both rules pass. At 10:00 a BEFORE_OPEN tile is refused, and an
     * UNTIL_CLOSE tile stays allowed until 11:59. The times are compared as minutes of the current
     * day.
     */
    private boolean isMainMarketAllowed(int timeRule) {

        int openMinutes = parseMarketTime(openTime);
        int closeMinutes = parseMarketTime(closeTime);

        if (openMinutes < 0 || closeMinutes < 0) {

            Log.e(TAG,
                    "Invalid Main Market times: "
                            + openTime + " / " + closeTime);

            return false;
        }

        int currentMinutes = currentMinutesLocal();

        if (timeRule == BEFORE_OPEN) {
            return currentMinutes < openMinutes;
        }

        return currentMinutes < closeMinutes;
    }

    /**
     * Returns minutes since midnight, or -1 for null or bad input. "9:05" gives 545, "01:15 pm"
     * gives 795, "12:30 AM" gives 30, and "25:00" or "10:61" give -1.
     */
    private static int parseMarketTime(String raw) {

        if (raw == null)
            return -1;

        // Runs of whitespace collapse and the text is upper-cased, so "1:15  pm" and "1:15 PM"
        // parse the same way.
        String time = raw.trim()
                .replaceAll("\\s+", " ")
                .toUpperCase(Locale.ENGLISH);

        try {

            boolean pm = time.endsWith("PM");
            boolean am = time.endsWith("AM");

            if (pm || am) {
                time = time.substring(0, time.length() - 2).trim();
            }

            // Only "h:mm" or "h:mm:ss" are accepted; "9" or "9:00:00:00" return -1.
            String[] parts = time.split(":");

            if (parts.length < 2 || parts.length > 3)
                return -1;

            int hour = Integer.parseInt(parts[0]);
            int minute = Integer.parseInt(parts[1]);

            // Seconds are checked to lie in 0..59 but are not part of the result.
            int second = (parts.length == 3)
                    ? Integer.parseInt(parts[2])
                    : 0;

            if (minute < 0 || minute > 59)
                return -1;

            if (second < 0 || second > 59)
                return -1;

            if (pm || am) {

                if (hour < 1 || hour > 12)
                    return -1;

                // With a 12-hour suffix, 12 AM becomes hour 0 and 12 PM stays hour 12; 1 to 11 PM
                // gain 12.
                hour = hour % 12;

                if (pm)
                    hour += 12;

            } else {

                if (hour < 0 || hour > 23)
                    return -1;
            }

            return hour * 60 + minute;

        } catch (NumberFormatException e) {

            Log.e(TAG, "Time parsing failed: " + raw, e);
            return -1;
        }
    }

    /**
     * Minute of the day in the device's default time zone, from 0 to 1439, in the same units as
     * parseMarketTime.
     */
    private int currentMinutesLocal() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task, so Main_Screen starts fresh as
     * the only screen; finish ends this one as well.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(this, Main_Screen.class);

        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
        finish();
    }
}
