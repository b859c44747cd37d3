/*
 * Read-only Gson model. ahn, upi and an take their JSON keys unchanged, since no renaming
 * annotation is used.
 */
package com.zenvetec.mahalagalshreegajenss.model;

/** The payee: account holder name, UPI id and account number. */
public class DashboardPayment {
    private String ahn;
    private String upi;
    private String an;

    public String getAhn() { return ahn; }
    public String getUpi() { return upi; }
    public String getAn() { return an; }
}
