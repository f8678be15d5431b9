/*
 * Checks by identity whether a payment type is GOOGLE_PAY, returning a boxed Boolean.
 */
package com.melranor.utils;

import com.melranor.api.serializable_items.checkout.PaymentType;

public class PaymentTypeComparer {

    public static Boolean isGooglePay(PaymentType paymentType) {
        return  paymentType == PaymentType.GOOGLE_PAY;
    }
}
