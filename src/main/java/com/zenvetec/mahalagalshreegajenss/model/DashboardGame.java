/*
 * One market as Gson parses it. Every field stays as the server's text, and a key missing from the
 * JSON leaves its field null.
 */
package com.zenvetec.mahalagalshreegajenss.model;

public class DashboardGame {
    private String name;
    private String opentime;
    private String closetime;
    private String result;
    private String status;

    public String getName() { return name; }
    public String getOpentime() { return opentime; }
    public String getClosetime() { return closetime; }
    public String getResult() { return result; }
    public String getStatus() { return status; }
}
