// Stand-in for com.google.android.gms.wallet.PaymentDataRequest (Google Pay, not served here): the JSON
// of a payment request.
package com.google.android.gms.wallet;

public final class PaymentDataRequest {

    private PaymentDataRequest() {
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest();
    }
}
