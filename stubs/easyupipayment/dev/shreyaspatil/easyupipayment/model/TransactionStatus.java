package dev.shreyaspatil.easyupipayment.model;

/** Stand-in (see EasyUpiPayment): how a payment ended. */
public enum TransactionStatus {
    SUCCESS, FAILURE, SUBMITTED
}
