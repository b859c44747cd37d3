/*
 * One chat line: its text, and the sender that MessageRVAdapter compares with "user" to pick the
 * side.
 */
package com.zenvetec.mahalagalshreegajenss.model;

public class MessageModel {
    private String message;
    private String sender;

    public MessageModel(String message, String sender) {
        this.message = message;
        this.sender = sender;
    }

    public String getMessage() { return message; }
    public String getSender() { return sender; }
}
