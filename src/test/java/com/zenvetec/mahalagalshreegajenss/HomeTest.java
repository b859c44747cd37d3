/*
 * Tests of Main_Screen after sign-in: the stored dashboard, the update and inactive-account
 * states, the wallet refresh on resume and the exit dialog. They also cover each menu item's
 * target screen, Add money routing driven by the server's payment settings, status bar colours and
 * push registration. The dashboard arrives asynchronously, so most tests call home() and then wait
 * for a view value, such as the wallet text reaching 1000, before clicking.
 */
package com.zenvetec.mahalagalshreegajenss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.JsonObject;
import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

/** The home screen, its navigation, Add money's choice and push. */
public class HomeTest extends AppTest {

    @Test
    public void theDashboardIsStoredAndShown() {
        Main_Screen home = home();
        // 1000 is the account's starting wallet. The counter line is shown, and dashboard values
        // are copied into preferences under the keys read back below.
        waitFor(() -> "1000".equals(text(home, R.id.points)));
        assertEquals("Markets open today: 5", text(home, R.id.countervalue));
        assertEquals(View.VISIBLE, home.findViewById(R.id.counter).getVisibility());
        assertEquals("10000", ShareprefManager.getValue("MAB", home));
        assertEquals("950", ShareprefManager.getValue("digit33", home));
        assertEquals("123456789012", ShareprefManager.getValue("paymc", home));
        RecyclerView markets = home.findViewById(R.id.recycler_view);
        // The dashboard lists three markets, and the display cache must hold an entry for one of
        // them by name.
        waitFor(() -> markets.getAdapter() != null && markets.getAdapter().getItemCount() == 3);
        assertNotNull(MarketDisplayCache.load(home, "Galidisswar"));
    }

    @Test
    public void aNewerVersionIsOffered() {
        // Changed before home() so that the first dashboard reply already carries the newer
        // version.
        server.data.getAsJsonObject("dashboard").addProperty("versions", "1.1");
        Main_Screen home = home();
        waitFor(() -> home.findViewById(R.id.updatediv).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.ml_java_0101) + "1.1", text(home, R.id.updatetext2));
    }

    @Test
    public void anInactiveAccountHidesTheWalletAndNotices() {
        // A different account, and home() is bypassed so nothing waits on "MB"; the hidden wallet
        // is the sign that the reply was handled.
        signIn("9000000009", "secret");
        Main_Screen home = Robolectric.buildActivity(Main_Screen.class).setup().get();
        waitFor(() -> home.findViewById(R.id.points).getVisibility() == View.GONE);
        for (int id : new int[]{R.id.extraa, R.id.rules, R.id.notifications}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void aPlacedBidRefreshesTheWalletOnReturn() {
        signIn(MOBILE, "secret");
        ActivityController<Main_Screen> controller = Robolectric.buildActivity(Main_Screen.class).setup();
        Main_Screen home = controller.get();
        waitFor(() -> "1000".equals(text(home, R.id.points)));
        // The server wallet drops to 750, and the flag a placed bid leaves is set by hand (mode 0
        // is MODE_PRIVATE). Pausing then resuming must reload the wallet and remove the flag, so
        // the refresh happens only once.
        server.account(MOBILE).addProperty("wallet", 750);
        home.getSharedPreferences("dashboard_wallet_sync", 0).edit().putBoolean("refresh_after_bid", true).apply();
        controller.pause().resume();
        waitFor(() -> "750".equals(text(home, R.id.points)));
        assertFalse(home.getSharedPreferences("dashboard_wallet_sync", 0).contains("refresh_after_bid"));
    }

    @Test
    public void backAsksBeforeLeaving() {
        Main_Screen home = home();
        home.onBackPressed();
        // The exit dialog's yes button must finish the home screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void everyItemOpensItsScreen() {
        Main_Screen home = home();
        waitFor(() -> "1000".equals(text(home, R.id.points)));
        // LinkedHashMap keeps the click order. Each id maps to the screen it actually starts,
        // which need not match the id's name: starlineBanner opens GaliDesawar.
        Map<Integer, Class<? extends Activity>> items = new LinkedHashMap<>();
        items.put(R.id.starlineBanner, GaliDesawar.class);
        items.put(R.id.starline, GameRates.class);
        items.put(R.id.galidesawar, Starline.class);
        items.put(R.id.Withdraw, WithdrawPoint.class);
        items.put(R.id.section_language, LanguageSelectionActivity.class);
        items.put(R.id.section2, Profile.class);
        items.put(R.id.section16, Password.class);
        items.put(R.id.notifications, TransferPoint.class);
        items.put(R.id.timetables, Timetable.class);
        items.put(R.id.section3, activitypassbook.class);
        items.put(R.id.section9, Bank.class);
        items.put(R.id.section10, HowPlay.class);
        items.put(R.id.section8, History.class);
        items.put(R.id.section12, GameRates.class);
        items.put(R.id.section11, Contactus.class);
        items.put(R.id.results, chartsss.class);
        items.put(R.id.b1, bidd.class);
        items.put(R.id.b3, activitypassbook.class);
        items.put(R.id.b4, activityfund.class);
        for (Map.Entry<Integer, Class<? extends Activity>> item : items.entrySet()) {
            home.findViewById(item.getKey()).performClick();
            Intent intent = next(home);
            assertEquals(item.getValue().getName(), intent.getComponent().getClassName());
            // Opening each target with its started intent checks that it does not finish itself at
            // once; the simple name labels a failure.
            assertFalse(item.getValue().getSimpleName(), open(item.getValue(), intent).isFinishing());
        }
    }

    @Test
    public void supportAndShareStartTheirIntents() {
        Main_Screen home = home();
        waitFor(() -> "1000".equals(text(home, R.id.points)));
        home.findViewById(R.id.sg_support_top).performClick();
        // The support link must carry a prefilled greeting with the profile's name, and share goes
        // through a chooser.
        assertTrue(next(home).getDataString().startsWith("https://wa.me/919000000001?text=Hello%2C%0AMy%20Name%20is%20Ravi%20Kumar"));
        home.findViewById(R.id.section13).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(home).getAction());
    }

    @Test
    public void addMoneyFollowsThePaymentSettings() {
        Main_Screen home = home();
        JsonObject settings = server.data.getAsJsonObject("payment_settings");
        // Each row holds easy_upi, gateway and the expected screen; when both are on, the gateway
        // wins.
        Object[][] cases = {{true, false, AddPoint.class}, {false, true, GatewayActivity.class}, {true, true, GatewayActivity.class}};
        for (Object[] c : cases) {
            settings.addProperty("easy_upi", (Boolean) c[0]);
            settings.addProperty("gateway", (Boolean) c[1]);
            home.findViewById(R.id.addmoney).performClick();
            // Settings are fetched on each click, so the test waits for the start. peek leaves the
            // intent for next() to consume, keeping the queue empty for the next case.
            waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
            assertEquals(((Class<?>) c[2]).getName(), next(home).getComponent().getClassName());
        }
        settings.addProperty("easy_upi", false);
        settings.addProperty("gateway", false);
        home.findViewById(R.id.addmoney).performClick();
        // With both switched off, no screen is started and only this toast appears.
        waitForToast(home.getString(R.string.ml_java_0107));
    }

    @Test
    public void everyScreenColoursItsStatusBar() {
        Main_Screen home = home();
        // The coloured bar is a view with this fixed id in the decor view; home and the rates
        // screen must each get their own colour.
        View homeBar = home.getWindow().getDecorView().findViewById(0x7F5A151A);
        assertEquals(0xFF650C16, ((ColorDrawable) homeBar.getBackground()).getColor());
        GameRates rates = open(GameRates.class, intent(GameRates.class));
        View bar = rates.getWindow().getDecorView().findViewById(0x7F5A151A);
        assertEquals(0xFF981B21, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void pushRegistrationEndsWithoutACrash() {
        Main_Screen home = home();
        // Push registration runs after the FirebaseApp instances were cleared. The token task must
        // end, unsuccessfully here, and the home screen must survive it.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        waitFor(token::isComplete);
        assertFalse(token.isSuccessful());
        assertFalse(home.isFinishing());
    }
}
