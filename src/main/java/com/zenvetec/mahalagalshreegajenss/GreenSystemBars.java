/*
 * Colours the system bars of an activity and takes over the window insets for its content view.
 * apply clears translucent bar flags, lets the window draw behind the bars and sets bar colours,
 * or transparent bars from Android 15 on. It adds a top overlay view to the decor that stands in
 * for the status bar colour. A listener on the content view then pads the content by the status
 * bar, cutout and navigation insets, and resizes the overlay to the status bar height. Both the
 * overlay and the listener are added only once per activity, so calling apply again only updates
 * the colour.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class GreenSystemBars {
    /**
     * The default bar colour as ARGB; on versions before Android 15 it is also always used for the
     * navigation bar.
     */
    private static final int DARK_RED = 0xFF981B21;
    /**
     * Serves both as the overlay view's id and as the tag key that marks content as already set
     * up.
     */
    private static final int OVERLAY_ID = 0x7F5A151A;
    private GreenSystemBars() {
    }
    public static void apply(Activity activity) {
        apply(activity, DARK_RED);
    }
    public static void apply(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                        | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Without decor fitting the window, the content goes under the bars, so the listener below
        // has to add the inset padding.
        WindowCompat.setDecorFitsSystemWindows(window, false);
        // From Android 15 apps draw edge to edge and window bar colours are ignored. The overlay view
        // below supplies the status bar colour instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        else {
            window.setStatusBarColor(color);
            // The navigation bar always gets DARK_RED here, whatever colour was passed.
            window.setNavigationBarColor(DARK_RED);
        }
        WindowInsetsControllerCompat insetsController =
                new WindowInsetsControllerCompat(window, window.getDecorView());
        // Brings both bars back if they were hidden; the light-appearance calls keep the bar icons
        // light on the dark colour.
        insetsController.show(
                WindowInsetsCompat.Type.statusBars()
                        | WindowInsetsCompat.Type.navigationBars());
        insetsController.setAppearanceLightStatusBars(false);
        insetsController.setAppearanceLightNavigationBars(false);
        FrameLayout decorView = (FrameLayout) window.getDecorView();
        // If an earlier apply already added the overlay, it is found by id and only its colour
        // changes.
        View overlay = decorView.findViewById(OVERLAY_ID);
        if (overlay == null) {
            overlay = new View(activity);
            overlay.setId(OVERLAY_ID);
            overlay.setClickable(false);
            overlay.setFocusable(false);
            // The overlay starts at height 0 and gets its height from the insets listener. Its
            // high elevation draws it above the content, and since it is neither clickable nor
            // focusable it takes no input.
            decorView.addView(
                    overlay,
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0,
                            Gravity.TOP));
            overlay.setElevation(100f);
        }
        final View overlayFinal = overlay;
        overlayFinal.setBackgroundColor(color);
        View content =
                activity.findViewById(android.R.id.content);
        if (content != null) {
            disableLegacyFitsSystemWindows(content);
            // The original padding is captured only on the first call, so repeated calls add
            // insets to the layout padding and never stack onto earlier inset padding.
            if (content.getTag(OVERLAY_ID) == null) {
                final int left = content.getPaddingLeft();
                final int top = content.getPaddingTop();
                final int right = content.getPaddingRight();
                final int bottom = content.getPaddingBottom();
                content.setTag(OVERLAY_ID, Boolean.TRUE);
                ViewCompat.setOnApplyWindowInsetsListener(
                        content,
                        (v, insets) -> {
                            Insets safe =
                                    insets.getInsets(
                                            WindowInsetsCompat.Type.statusBars()
                                                    | WindowInsetsCompat.Type.displayCutout());
                            Insets navigation =
                                    insets.getInsets(
                                            WindowInsetsCompat.Type.navigationBars());
                            // The insets add to the original padding. With layout padding 0, a
                            // status bar inset of 63 px and a navigation inset of 126 px, the
                            // content gets top 63 and bottom 126, and the overlay becomes 63 px
                            // tall.
                            v.setPadding(
                                    left,
                                    top + safe.top,
                                    right,
                                    bottom + navigation.bottom);
                            ViewGroup.LayoutParams params =
                                    overlayFinal.getLayoutParams();
                            // The overlay is re-laid out only when the status bar height changes,
                            // not on every inset pass.
                            if (params.height != safe.top) {
                                params.height = safe.top;
                                overlayFinal.setLayoutParams(params);
                            }
                            // The insets passed on have bars and cutout set to none, since the
                            // content padding already covers them.
                            return new WindowInsetsCompat.Builder(insets)
                                    .setInsets(
                                            WindowInsetsCompat.Type.systemBars()
                                                    | WindowInsetsCompat.Type.displayCutout(),
                                            Insets.NONE)
                                    .build();
                        }
                );
            }
            // Asks for a fresh inset pass so the new listener and overlay height take effect
            // without waiting for the next change.
            ViewCompat.requestApplyInsets(content);
        }
        ViewCompat.requestApplyInsets(decorView);
    }
    /**
     * Walks the views under content as they are when called and clears fitsSystemWindows on each
     * one, so they don't apply inset padding of their own; views added later are not visited.
     */
    private static void disableLegacyFitsSystemWindows(View view) {
        if (view.getFitsSystemWindows())
            view.setFitsSystemWindows(false);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) {
                disableLegacyFitsSystemWindows(group.getChildAt(index));
            }
        }
    }
}
