/*
 * Shows an alert with the welcome title and the welcome_message string filled with the user's name
 * from the dashboard data. A null name becomes an empty string, and the OK button only dismisses
 * the dialog.
 */
package com.zenvetec.mahalagalshreegajenss;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.zenvetec.mahalagalshreegajenss.model.DashboardResponse;

/**
 * Welcomes a user whose account the server has just created.
 */
public final class ShreeGaneshWelcomeDialog {
    private ShreeGaneshWelcomeDialog() {
    }

    public static void show(Activity activity, DashboardResponse data) {
        String name = data.getName() == null ? "" : data.getName();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.welcome_title)
                .setMessage(activity.getString(R.string.welcome_message, name))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
