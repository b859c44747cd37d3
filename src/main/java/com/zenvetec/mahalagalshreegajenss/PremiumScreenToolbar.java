/*
 * Rewraps an activity's content after it is set. It takes the first child of android.R.id.content
 * out, puts a titled Toolbar and that view into a vertical LinearLayout, and adds the column back.
 * The toolbar is returned so callers can change it further.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

/**
 * Puts a toolbar with the screen's title above the screen's own layout.
 */
public final class PremiumScreenToolbar {
    private PremiumScreenToolbar() {
    }

    /** With back set, the toolbar's arrow does what the back key does. */
    public static Toolbar install(Activity activity, int titleRes, boolean back) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The first child is the layout inflated by setContentView, so install must be called
        // after that.
        View screen = content.getChildAt(0);
        // The view is detached before it is added to the column, because a view can have only one
        // parent.
        content.removeView(screen);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setId(R.id.premium_toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#981B21"));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(titleRes);
        if (back) {
            toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
            toolbar.getNavigationIcon().setTint(Color.WHITE);
            toolbar.setNavigationContentDescription(R.string.back);
            toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        }
        column.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the screen take all the space below the toolbar.
        column.addView(screen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        content.addView(column);
        return toolbar;
    }
}
