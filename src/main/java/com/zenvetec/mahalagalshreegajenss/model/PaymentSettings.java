/*
 * Reply of payment_settings.php. The snake-case key easy_upi is mapped onto easyUpi, and any
 * missing flag reads as false.
 */
package com.zenvetec.mahalagalshreegajenss.model;

import com.google.gson.annotations.SerializedName;

public class PaymentSettings {
    private boolean success;
    @SerializedName("easy_upi")
    private boolean easyUpi;
    private boolean gateway;

    public boolean isSuccess() { return success; }
    public boolean isEasyUpi() { return easyUpi; }
    public boolean isGateway() { return gateway; }
}
