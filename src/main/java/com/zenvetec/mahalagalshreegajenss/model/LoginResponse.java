/*
 * General reply of the form calls: status and message, plus whatever a given call fills, such as
 * the token on sign-in or the wallet after a bid.
 */
package com.zenvetec.mahalagalshreegajenss.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginResponse {
    private boolean status;
    private String message;
    private String token;
    private String username;
    /**
     * Maps the JSON key new_account onto the camel-case field.
     */
    @SerializedName("new_account")
    private boolean newAccount;
    private List<String> questions;
    private String wallet;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public String getToken() { return token; }
    public String getUsername() { return username; }
    public boolean isNewAccount() { return newAccount; }
    public List<String> getQuestions() { return questions; }
    public String getWallet() { return wallet; }
}
