package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetec.mahalagalshreegajenss.Main_Screen;
import com.zenvetec.mahalagalshreegajenss.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's host here, where no device can be had: starts the stand-in servers, launches the app's
 * launcher activity under Robolectric, signs in with -Dmobile and -Dpassword, and prints the texts
 * that the home screen then shows (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RunApp {

    @Test
    public void run() throws Exception {
        AppServer.startOnce();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity login = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        ((EditText) login.findViewById(R.id.mobile)).setText(System.getProperty("mobile", ""));
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.login).performClick();
        idleUntil(() -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        if (!login.isFinishing()) {
            System.out.println("Sign-in refused: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        Main_Screen home = Robolectric.buildActivity(Main_Screen.class, next).setup().get();
        TextView points = home.findViewById(R.id.points);
        idleUntil(() -> points.getText().length() > 0);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Home screen:");
        print(home.findViewById(R.id.drawer_layout));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }

    private static void idleUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
