/*
 * Gson model shared by every kind of history. Each row fills only the fields its kind uses and
 * leaves the rest null.
 */
package com.zenvetec.mahalagalshreegajenss.model;

/** One row of a history: a bid or win, a wallet transaction, or a fund request. */
public class HistoryEntry {
    private String market;
    private String game;
    private String session;
    private String digits;
    /**
     * points and balance stay as text; activityfund and activitypassbook print them after a ₹ sign
     * without parsing them.
     */
    private String points;
    private String date;
    private String balance;
    private String state;
    private String remark;

    public String getMarket() { return market; }
    public String getGame() { return game; }
    public String getSession() { return session; }
    public String getDigits() { return digits; }
    public String getPoints() { return points; }
    public String getDate() { return date; }
    public String getBalance() { return balance; }
    public String getState() { return state; }
    public String getRemark() { return remark; }
}
