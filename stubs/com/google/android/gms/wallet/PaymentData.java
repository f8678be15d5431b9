// Stand-in for com.google.android.gms.wallet.PaymentData (Google Pay, not served here): the JSON answer
// of the payment sheet, which this stand-in never shows.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {

    private static final String EXTRA = "com.google.android.gms.wallet.PaymentData";
    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
