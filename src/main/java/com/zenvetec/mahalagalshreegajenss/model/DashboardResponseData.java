/*
 * Gson model for one set of limits, each kept as text under its short JSON key. Callers parse the
 * numbers and the withdraw times. A missing key leaves null, which Integer.parseInt rejects with
 * NumberFormatException.
 */
package com.zenvetec.mahalagalshreegajenss.model;

/** Limits: bid (mbt, mabt), withdraw window (wot, wct) and amounts (mw, maw), deposit (md, mad), transfer (mt, mat). */
public class DashboardResponseData {
    private String mbt;
    private String mabt;
    private String wot;
    private String wct;
    private String mw;
    private String maw;
    private String md;
    private String mad;
    private String mt;
    private String mat;

    public String getMbt() { return mbt; }
    public String getMabt() { return mabt; }
    public String getWot() { return wot; }
    public String getWct() { return wct; }
    public String getMw() { return mw; }
    public String getMaw() { return maw; }
    public String getMd() { return md; }
    public String getMad() { return mad; }
    public String getMt() { return mt; }
    public String getMat() { return mat; }
}
