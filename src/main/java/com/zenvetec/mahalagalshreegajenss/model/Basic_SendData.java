/*
 * Immutable request body for the market calls. Gson writes its four fields by name, so renaming a
 * field changes the JSON key the server receives.
 */
package com.zenvetec.mahalagalshreegajenss.model;

/** The body of the market calls: who asks, and which markets (mode). */
public class Basic_SendData {
    private final String username;
    private final String token;
    private final String subdomain;
    private final String mode;

    public Basic_SendData(String username, String token, String subdomain, String mode) {
        this.username = username;
        this.token = token;
        this.subdomain = subdomain;
        this.mode = mode;
    }
}
