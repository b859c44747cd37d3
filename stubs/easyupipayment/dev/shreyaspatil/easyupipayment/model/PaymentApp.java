package dev.shreyaspatil.easyupipayment.model;

/** Stand-in (see EasyUpiPayment): which UPI app to pay with. */
public enum PaymentApp {
    ALL
}
