package dev.shreyaspatil.easyupipayment.model;

/** Stand-in (see EasyUpiPayment): the outcome of one payment. */
public class TransactionDetails {
    private final TransactionStatus transactionStatus;

    public TransactionDetails(TransactionStatus transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }
}
