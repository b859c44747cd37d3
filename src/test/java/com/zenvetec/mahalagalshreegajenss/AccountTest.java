/*
 * Robolectric tests that drive the account screens against AppTest's server. Bids and a result are
 * fed in, then the history, withdraw, bank, password, profile and menu screens are opened, and
 * their text, toasts and outgoing intents are checked. call builds the form fields the endpoints
 * expect from the stored session, and rows reads what a history list shows. Most tests start from
 * home() and rely on a starting wallet of ₹1000.
 */
package com.zenvetec.mahalagalshreegajenss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.LocaleListCompat;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The account screens: histories, withdraw, bank, password, profile and the rest. */
public class AccountTest extends AppTest {

    /**
     * Always starts with username and the stored TOKEN, then adds the arguments as key, value
     * pairs. A repeated key overwrites the earlier one, and an odd number of arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    private Map<String, String> call(String... pairs) {
        Map<String, String> in = new HashMap<>();
        in.put("username", MOBILE);
        in.put("token", ShareprefManager.getValue("TOKEN", RuntimeEnvironment.getApplication()));
        for (int i = 0; i < pairs.length; i += 2) in.put(pairs[i], pairs[i + 1]);
        return in;
    }

    /**
     * Waits until the list has an adapter before reading it. Each row is then read through its
     * toString, which the assertions compare with the formatted lines.
     */
    private static List<String> rows(Activity history) {
        ListView list = history.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
        return out;
    }

    @Test
    public void historiesListBidsWinsTransactionsAndRequests() {
        home();
        // Two bids of 100 and 50 points go on the same market, then a result of 45 is declared,
        // which only the first bid matches.
        server.answer("bid.php", call("game", "2", "gamename", "Desawar", "starlines", "no", "session", "close", "digits", "45", "points", "100"));
        server.answer("bid.php", call("game", "2", "gamename", "Desawar", "starlines", "no", "session", "close", "digits", "12", "points", "50"));
        server.declare("Desawar", "45");
        // Reuses the date the server stamped on the first bid, so the expected rows need no clock.
        String today = server.bids.get(0).getAsJsonObject().get("date").getAsString();
        History wins = open(History.class, intent(History.class, "type", "Winning History", "types", "gwinning", "para", "1"));
        assertEquals("Winning History", ((Toolbar) wins.findViewById(R.id.premium_toolbar)).getTitle());
        assertEquals(Arrays.asList("Desawar · 2 (close)\n45 · ₹9500\n" + today), rows(wins));
        assertEquals(2, rows(open(History.class, intent(History.class, "type", "Bid History", "types", "gbid", "para", "1"))).size());

        History starline = open(History.class, intent(History.class, "type", "Bid History", "types", "sbid", "para", "1"));
        // Called only to wait for the adapter. The sbid history holds none of these bids, so the
        // empty view must show.
        rows(starline);
        assertEquals(View.VISIBLE, starline.findViewById(R.id.empty).getVisibility());
        assertEquals(starline.getString(R.string.history_empty), text(starline, R.id.empty));

        // Third passbook row: the balance after the win is 1000 − 100 − 50 + 9500 = 10350,
        // counting the starting wallet and both stakes.
        assertEquals("Win on Desawar · ₹9500\nBalance ₹10350 · " + today, rows(open(activitypassbook.class, intent(activitypassbook.class))).get(2));
        server.answer("withdraw.php", call("amount", "600"));
        // The 600 withdrawal made just before is the only fund row.
        assertEquals(Arrays.asList("Withdraw · ₹600 · Pending\n" + today), rows(open(activityfund.class, intent(activityfund.class))));
    }

    @Test
    public void aWithdrawalIsCheckedThenTakenFromTheWallet() {
        home();
        WithdrawPoint withdraw = open(WithdrawPoint.class, intent(WithdrawPoint.class));
        assertEquals("Wallet: ₹1000", text(withdraw, R.id.wallet));
        assertEquals("Withdrawals are paid within 24 hours.", text(withdraw, R.id.terms));
        // Each pair is a typed amount and its expected toast. The empty amount and 99999999999
        // fail parsing, 100 is under the minimum of 500 and 60000 is over 50000. 1200 passes both
        // bounds but exceeds the ₹1000 wallet.
        String[][] refused = {{"", withdraw.getString(R.string.ml_java_0057)}, {"100", withdraw.getString(R.string.withdraw_min, 500)},
                {"60000", withdraw.getString(R.string.withdraw_max, 50000)}, {"1200", withdraw.getString(R.string.withdraw_low)},
                {"99999999999", withdraw.getString(R.string.ml_java_0057)}};
        for (String[] c : refused) {
            type(withdraw, R.id.amount, c[0]);
            withdraw.findViewById(R.id.submit).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        type(withdraw, R.id.amount, "800");
        withdraw.findViewById(R.id.submit).performClick();
        waitForToast("Withdraw request sent");
        // The screen and the server both show 1000 − 800 = 200 after the request.
        assertEquals("Wallet: ₹200", text(withdraw, R.id.wallet));
        assertEquals(200, server.balance(server.account(MOBILE)), 0);

        // Moving the close time shows the order of checks: 100 still fails the minimum first, and
        // the closed-window toast appears only once MW drops to 50.
        ShareprefManager.setValue("WCLOSE", "12:00 AM", withdraw);
        type(withdraw, R.id.amount, "100");
        withdraw.findViewById(R.id.submit).performClick();
        assertEquals(withdraw.getString(R.string.withdraw_min, 500), ShadowToast.getTextOfLatestToast());
        ShareprefManager.setValue("MW", "50", withdraw);
        withdraw.findViewById(R.id.submit).performClick();
        assertEquals(withdraw.getString(R.string.withdraw_closed, "12:00 AM", "12:00 AM"), ShadowToast.getTextOfLatestToast());
        // Only the 800 request reached the server; every refused attempt stopped on the device.
        assertEquals(1, server.requests.size());
    }

    @Test
    public void bankDetailsAreSavedOnTheServer() {
        home();
        Bank bank = open(Bank.class, intent(Bank.class));
        // The holder alone is not enough; all three fields are required.
        type(bank, R.id.holder, "Ravi Kumar");
        bank.findViewById(R.id.submit).performClick();
        assertEquals(bank.getString(R.string.fill_all), ShadowToast.getTextOfLatestToast());
        type(bank, R.id.account, "001122334455");
        type(bank, R.id.ifsc, "SBIN0001234");
        bank.findViewById(R.id.submit).performClick();
        waitForToast("Bank details saved");
        // Checks the server's stored account rather than just the toast, so the save is proven on
        // the server side.
        assertEquals("SBIN0001234", server.account(MOBILE).get("ifsc").getAsString());
    }

    @Test
    public void aChangedPasswordIsTheOneSignInTakes() {
        Main_Screen home = home();
        Password password = open(Password.class, intent(Password.class));
        // A wrong old password is refused with the server's message, then the same screen retries
        // with the right one.
        type(password, R.id.old_password, "wrong");
        type(password, R.id.new_password, "fresh1");
        password.findViewById(R.id.submit).performClick();
        waitForToast("Old password is wrong");
        type(password, R.id.old_password, "secret");
        password.findViewById(R.id.submit).performClick();
        waitForToast("Password changed");
        assertTrue(password.isFinishing());
        ShareprefManager.setValue("TOKEN", "", home);
        // The old password now fails, and the new one signs in and finishes the sign-in screen.
        signIn(MOBILE, "secret");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertTrue(signIn(MOBILE, "fresh1").isFinishing());
    }

    @Test
    public void theStoredScreensShowTheDashboardsValues() {
        Main_Screen home = home();
        Profile profile = open(Profile.class, intent(Profile.class));
        assertEquals(Arrays.asList("Ravi Kumar", MOBILE, "ravi@example.com"),
                Arrays.asList(text(profile, R.id.name), text(profile, R.id.usercall), text(profile, R.id.useremail)));
        assertEquals("Pick a market, choose a game, enter digits and points.", text(open(HowPlay.class, intent(HowPlay.class)), R.id.htp));
        assertEquals("Wallet: ₹1000", text(open(Wallet.class, intent(Wallet.class)), R.id.wallet));
        Contactus contact = open(Contactus.class, intent(Contactus.class));
        assertEquals(Arrays.asList("9000000001", "9000000001", "help@example.com", "@shreeganesh"),
                Arrays.asList(text(contact, R.id.call), text(contact, R.id.whatsapp), text(contact, R.id.email), text(contact, R.id.telegram)));
        contact.findViewById(R.id.support).performClick();
        // next gives the Intent that the click started, so only its target class is compared.
        assertEquals(Support.class.getName(), next(contact).getComponent().getClassName());
        home.findViewById(R.id.notifications).performClick();
        // The notifications button opens TransferPoint, and its text is trimmed before the
        // comparison.
        assertEquals("Results are declared at each market's close.", text(open(TransferPoint.class, next(home)), R.id.text).trim());
    }

    @Test
    public void theBidsHubOpensEachHistory() {
        home();
        bidd hub = open(bidd.class, intent(bidd.class));
        // Each row holds a button id, the expected types and the expected para. Bidd and winng
        // send para 0, while starlinebid and galidesawarbidd send 1.
        Object[][] cases = {{R.id.Bidd, "bid", "0"}, {R.id.winng, "winning", "0"}, {R.id.starlinebid, "sbid", "1"}, {R.id.galidesawarbidd, "gbid", "1"}};
        for (Object[] c : cases) {
            hub.findViewById((Integer) c[0]).performClick();
            Intent history = next(hub);
            assertEquals(Arrays.asList(c[1], c[2]), Arrays.asList(history.getStringExtra("types"), history.getStringExtra("para")));
        }
        // b2 and b3 open Wallet and activityfund rather than History.
        hub.findViewById(R.id.b2).performClick();
        assertEquals(Wallet.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.b3).performClick();
        assertEquals(activityfund.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void aLanguageChoiceIsAppliedAndReturnsToTheMenu() {
        LanguageSelectionActivity languages = open(LanguageSelectionActivity.class,
                intent(LanguageSelectionActivity.class).putExtra("from_menu", true));
        ListView list = languages.findViewById(R.id.list);
        assertEquals("English", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        // With from_menu set, choosing English applies "en" app-wide and the screen finishes.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertTrue(languages.isFinishing());
        // Resets the app-wide locale so later tests do not start with this choice.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }
}
