/*
 * Reply of history.php: a status, a message and the rows. data is null when the JSON omits it.
 */
package com.zenvetec.mahalagalshreegajenss.model;

import java.util.List;

public class HistoryResponse {
    private boolean status;
    private String message;
    private List<HistoryEntry> data;

    public boolean isStatus() { return status; }
    public String getMessage() { return message; }
    public List<HistoryEntry> getData() { return data; }
}
