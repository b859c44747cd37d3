/*
 * Turns History's "passbook" rows into two lines of text: remark and rupee amount first, then the
 * balance_after text with the entry's balance, followed by the date.
 */
package com.zenvetec.mahalagalshreegajenss;

import com.zenvetec.mahalagalshreegajenss.model.HistoryEntry;

/** The wallet's transactions, each with the balance after it. */
public class activitypassbook extends History {
    @Override
    protected int titleRes() {
        return R.string.premium_title_activitypassbook;
    }

    @Override
    protected String types() {
        return "passbook";
    }

    @Override
    protected String line(HistoryEntry e) {
        return e.getRemark() + " · ₹" + e.getPoints() + "\n" + getString(R.string.balance_after, e.getBalance()) + " · " + e.getDate();
    }
}
