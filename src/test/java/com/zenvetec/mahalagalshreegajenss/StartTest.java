/*
 * Drives the Login and Main_Screen activities under Robolectric against the `server` that AppTest
 * provides. It checks what sign-in leaves in ShareprefManager and in the "Login" preferences,
 * which activity each screen starts next, and how many tokens the server holds. A freshly built
 * Login reads the stored session, so the later tests depend on preferences surviving from one
 * activity instance to the next.
 */
package com.zenvetec.mahalagalshreegajenss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenvetec.mahalagalshreegajenss.storage.ShareprefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, the stored-session start and logout. */
public class StartTest extends AppTest {

    @Test
    public void signInStoresTheSessionAndOpensHome() {
        Login login = signIn(MOBILE, "secret");
        assertEquals(MOBILE, ShareprefManager.getValue("USERNAME", login));
        // Only the length is checked, so any token string longer than ten characters passes.
        assertTrue(ShareprefManager.getValue("TOKEN", login).length() > 10);
        // Exactly three question entries must be saved under "questions" in the "Login"
        // preferences. getStringSet returns null when the key is absent, so a missing set fails
        // here with a NullPointerException rather than a plain assertion.
        assertEquals(3, login.getSharedPreferences("Login", 0).getStringSet("questions", null).size());
        assertEquals(Main_Screen.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Login login = signIn(MOBILE, "nope");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A refused sign-in stores no token and leaves Login open for another try.
        assertNull(ShareprefManager.getValue("TOKEN", login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyCall() {
        // Built directly rather than through signIn, so only the mobile field gets filled and the
        // password stays empty.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.mobile, MOBILE);
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        // The server holds no tokens, so no sign-in went through for the empty password.
        assertTrue(server.tokens.isEmpty());
    }

    @Test
    public void aStoredTokenGoesStraightToHome() {
        Login first = signIn(MOBILE, "secret");
        // A second Login instance finds the token stored by the first one, finishes at once and
        // starts Main_Screen by itself.
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Main_Screen.class.getName(), next(again).getComponent().getClassName());
        // Still one token: the second start reused the stored session instead of signing in again.
        assertEquals(1, server.tokens.size());
    }

    @Test
    public void aNewAccountIsWelcomedOnce() {
        signIn("9123456789", "pass1");
        Main_Screen home = Robolectric.buildActivity(Main_Screen.class).setup().get();
        // The welcome dialog appears later rather than during setup, so the test waits for it
        // before reading it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog welcome = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) welcome.findViewById(android.R.id.message)).getText().toString().contains("Player 6789"));
        welcome.dismiss();
        // Clears Robolectric's record of shown dialogs, so the null check below only sees dialogs
        // from the second home screen.
        ShadowDialog.reset();
        Main_Screen later = Robolectric.buildActivity(Main_Screen.class).setup().get();
        // Waits until the second screen has stored "MB" and shows zero points, meaning its loading
        // has finished, before asserting that no welcome dialog came this time.
        waitFor(() -> ShareprefManager.getValue("MB", later) != null);
        waitFor(() -> "0".equals(text(later, R.id.points)));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToLogin() {
        Main_Screen home = home();
        home.findViewById(R.id.section15).performClick();
        Intent intent = next(home);
        assertEquals(Login.class.getName(), intent.getComponent().getClassName());
        // Logout leaves the token as an empty string rather than removing it.
        assertEquals("", ShareprefManager.getValue("TOKEN", home));
        Login login = open(Login.class, intent);
        // An empty token does not count as a session, so this Login stays open instead of
        // forwarding to home.
        assertFalse(login.isFinishing());
    }
}
