package dev.shreyaspatil.easyupipayment;

import android.app.Activity;

import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;

/**
 * Stand-in for the EasyUpiPayment library, which no registry here serves: a billing stand-in with
 * only the members the app calls. No UPI app is asked; every payment answers unpaid (FAILURE),
 * unless a test's own call to {@link #answerForTests} says otherwise.
 */
public final class EasyUpiPayment {
    private static TransactionStatus answer = TransactionStatus.FAILURE;

    private PaymentStatusListener listener;

    /** For tests only: the status that the next payments answer with. */
    public static void answerForTests(TransactionStatus status) {
        answer = status;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    /**
     * Reports the outcome at once through the listener, with the status set by answerForTests
     * (FAILURE unless changed), and opens no UPI app. The EasyUpiPayment library instead launches
     * a payment app and reports only when that app returns.
     */
    public void startPayment() {
        listener.onTransactionCompleted(new TransactionDetails(answer));
    }

    public static final class Builder {
        public Builder(Activity activity) {
        }

        public Builder with(PaymentApp app) {
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            return this;
        }

        public Builder setPayeeName(String name) {
            return this;
        }

        public Builder setPayeeMerchantCode(String code) {
            return this;
        }

        public Builder setTransactionId(String id) {
            return this;
        }

        public Builder setTransactionRefId(String id) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAmount(String amount) {
            return this;
        }

        public EasyUpiPayment build() {
            return new EasyUpiPayment();
        }
    }
}
