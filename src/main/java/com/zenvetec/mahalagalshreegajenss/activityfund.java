/*
 * Turns History's "fund" rows into two lines of text: remark, rupee amount and state, then the
 * date on the second line, as in "Withdraw · ₹600 · Pending".
 */
package com.zenvetec.mahalagalshreegajenss;

import com.zenvetec.mahalagalshreegajenss.model.HistoryEntry;

/** The deposit and withdraw requests with their state. */
public class activityfund extends History {
    @Override
    protected int titleRes() {
        return R.string.premium_title_activityfund;
    }

    @Override
    protected String types() {
        return "fund";
    }

    @Override
    protected String line(HistoryEntry e) {
        return e.getRemark() + " · ₹" + e.getPoints() + " · " + e.getState() + "\n" + e.getDate();
    }
}
