/*
 * Deposit tests: a signed-in user opens AddPoint or GatewayActivity, types an amount and submits.
 * The tests then read the resulting toast, the intent started next, and the server's balance and
 * request list. The UPI payment answer is fixed per test through EasyUpiPayment and defaults to
 * failure. A system chooser activity is registered so that chooser intents resolve under
 * Robolectric.
 */
package com.zenvetec.mahalagalshreegajenss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;

/** Deposits by UPI, by the gateway and by hand. */
public class DepositTest extends AppTest {

    @Before
    public void aDeviceWithAChooser() {
        // Every test starts with unpaid UPI transactions; only the paid-deposit test switches to
        // SUCCESS, after home().
        EasyUpiPayment.answerForTests(TransactionStatus.FAILURE);
        // Registers an activity answering ACTION_CHOOSER in the default category so the package
        // manager can resolve chooser intents, which otherwise have no target here.
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooser, filter);
    }

    private AddPoint deposit(String amount) {
        // A fresh AddPoint per call, so each deposit starts from an empty form. Nothing here
        // waits, so only outcomes that happen at once can be read right after.
        AddPoint add = open(AddPoint.class, intent(AddPoint.class));
        type(add, R.id.amount, amount);
        add.findViewById(R.id.submit).performClick();
        return add;
    }

    @Test
    public void aPaidDepositIsCreditedWithItsBonus() {
        home();
        EasyUpiPayment.answerForTests(TransactionStatus.SUCCESS);
        deposit("500");
        waitForToast("₹500 added with ₹25 bonus");
        // The starting balance of 1000, plus 500 paid, plus the 5% bonus of 25, gives 1525. The
        // delta of 0 makes the double comparison exact.
        assertEquals(1525, server.balance(server.account(MOBILE)), 0);
        // The deposit must be recorded as the first request and marked Approved.
        assertEquals("Approved", server.requests.get(0).getAsJsonObject().get("state").getAsString());
    }

    @Test
    public void anUnpaidDepositCreditsNothing() {
        home();
        AddPoint add = deposit("500");
        // Read without waiting, so the failure message comes straight from the payment answer; the
        // balance stays at 1000.
        assertEquals(add.getString(R.string.deposit_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(1000, server.balance(server.account(MOBILE)), 0);
    }

    @Test
    public void anAmountOutsideTheLimitsIsRefused() {
        home();
        AddPoint add = deposit("");
        // An empty amount gets the generic message, not a minimum-deposit message.
        assertEquals(add.getString(R.string.ml_java_0057), ShadowToast.getTextOfLatestToast());
        deposit("50");
        assertEquals("Minimum deposit is ₹100 only", ShadowToast.getTextOfLatestToast());
        deposit("60000");
        assertEquals("Maximum deposit is ₹50000 only", ShadowToast.getTextOfLatestToast());
        // 99999999999 lies beyond the int range (2147483647) and gets the same generic message as
        // an empty field, not the maximum message.
        deposit("99999999999");
        assertEquals(add.getString(R.string.ml_java_0057), ShadowToast.getTextOfLatestToast());
        GatewayActivity gateway = open(GatewayActivity.class, intent(GatewayActivity.class));
        type(gateway, R.id.amount, "99999999999");
        gateway.findViewById(R.id.submit).performClick();
        assertEquals(add.getString(R.string.ml_java_0057), ShadowToast.getTextOfLatestToast());
        // With "MD" cleared, even a valid 500 is refused with the generic message on both screens,
        // so both screens depend on that stored value.
        ShareprefManager.setValue("MD", null, add);
        type(gateway, R.id.amount, "500");
        gateway.findViewById(R.id.submit).performClick();
        assertEquals(add.getString(R.string.ml_java_0057), ShadowToast.getTextOfLatestToast());
        // Reset so that the final assertion cannot pass on the toast left by the gateway.
        ShadowToast.reset();
        deposit("500");
        assertEquals(add.getString(R.string.ml_java_0057), ShadowToast.getTextOfLatestToast());
        // None of the refused attempts may reach the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void theBonusPreviewFollowsTheSettings() {
        home();
        AddPoint add = open(AddPoint.class, intent(AddPoint.class));
        // The bonus card is shown only once the settings arrive from the server, hence the wait.
        waitFor(() -> add.findViewById(R.id.depositBonusCard).getVisibility() == View.VISIBLE);
        assertEquals("Deposit bonus (5%)", text(add, R.id.depositBonusTitle));
        // 5% of 500 is 25. The preset button carries the bonus on a second line, while payment4
        // shows its amount alone.
        assertEquals("+₹25 bonus", text(add, R.id.depositBonus500));
        assertEquals("₹500\n+₹25 bonus", text(add, R.id.payment1));
        assertEquals("₹50", text(add, R.id.payment4));
        assertEquals("₹100", text(add, R.id.minDepositValue));

        // Editing the server data and then opening a new AddPoint shows that the settings are
        // fetched each time the screen opens. In slab mode, 500 gets no bonus ("--"), 1000 gets 75
        // and 2000 gets 200.
        server.data.getAsJsonObject("deposit_bonus").addProperty("mode", "slab");
        AddPoint slab = open(AddPoint.class, intent(AddPoint.class));
        waitFor(() -> slab.findViewById(R.id.depositBonusCard).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("--", "+₹75 bonus", "+₹200 bonus"), Arrays.asList(text(slab, R.id.depositBonus500),
                text(slab, R.id.depositBonus1000), text(slab, R.id.depositBonus2000)));
    }

    @Test
    public void manualPaymentShowsThePayeeAndNoUpiIdGoesToTheGateway() {
        home();
        // With "extra1" set to "1" and payy2 chosen, submit starts a manual payment, marked by
        // "sssss" = "2", instead of the UPI flow.
        ShareprefManager.setValue("extra1", "1", RuntimeEnvironment.getApplication());
        AddPoint add = open(AddPoint.class, intent(AddPoint.class));
        ((RadioButton) add.findViewById(R.id.payy2)).setChecked(true);
        type(add, R.id.amount, "700");
        add.findViewById(R.id.submit).performClick();
        Intent manual = next(add);
        assertEquals("2", manual.getStringExtra("sssss"));
        // PointView shows the typed amount, a payee name and the account number that HomeTest
        // finds stored under "paymc".
        PointView view = open(PointView.class, manual);
        assertEquals(Arrays.asList("₹700", "Shree Ganesh Games", "Account number: 123456789012"),
                Arrays.asList(text(view, R.id.amount), text(view, R.id.payname), text(view, R.id.payee)));

        // Empty "extra1" and "upi" leave no UPI id, so a plain deposit goes to WebViewActivityes,
        // carrying the signed-in number as "username".
        ShareprefManager.setValue("extra1", "", RuntimeEnvironment.getApplication());
        ShareprefManager.setValue("upi", "", RuntimeEnvironment.getApplication());
        add = deposit("700");
        Intent gateway = next(add);
        assertEquals(WebViewActivityes.class.getName(), gateway.getComponent().getClassName());
        assertEquals(MOBILE, gateway.getStringExtra("username"));
    }

    @Test
    public void theGatewayChecksTheAmountThenOpensThePaymentPage() {
        home();
        GatewayActivity gateway = open(GatewayActivity.class, intent(GatewayActivity.class));
        type(gateway, R.id.amount, "50");
        gateway.findViewById(R.id.submit).performClick();
        assertEquals("Minimum deposit is ₹100 only", ShadowToast.getTextOfLatestToast());
        // The payment2 preset fills in 1000, which the page intent carries as a string.
        gateway.findViewById(R.id.payment2).performClick();
        gateway.findViewById(R.id.submit).performClick();
        Intent page = next(gateway);
        assertEquals("1000", page.getStringExtra("amount"));
        WebView web = open(WebViewActivityes.class, page).findViewById(R.id.webview);
        // The web view's URL carries the amount and username as query parameters taken from the
        // intent.
        assertEquals("http://localhost:8088/gateway.php?amount=1000&username=" + MOBILE, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theCallAndWhatsAppButtonsStartTheirIntents() {
        home();
        // Granting CALL_PHONE lets button2 start ACTION_CALL directly, with a tel: data string.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        AddPoint add = open(AddPoint.class, intent(AddPoint.class));
        add.findViewById(R.id.button2).performClick();
        Intent call = next(add);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9000000001", call.getDataString());
        add.findViewById(R.id.button1).performClick();
        // button1 opens a WhatsApp send link with the country code prefixed and prefilled text.
        assertTrue(next(add).getDataString().startsWith("https://api.whatsapp.com/send?phone=+919000000001&text="));
    }
}
