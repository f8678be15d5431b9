/*
 * Watches payment-service links for paymentStatus=paid and then replaces the current screen with
 * the order-success screen built from the stored OrderData. The OrderData travels through the
 * parcel, while both constructors fetch the router from the application instance.
 */
package com.melranor.utils.check_providers;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.melranor.ReferenceApplication;
import com.melranor.screens.CiceroneScreens;
import com.melranor.screens.checkout.OrderSuccessFragment;
import com.melranor.screens.checkout.items.OrderData;

import org.jetbrains.annotations.NotNull;

import ru.terrakok.cicerone.Router;

/**
 * данный провайдер используется при переходе по "ссылке" оплаты.
 * в качестве ссылки выступат реальный платежный сервис.
 * Проверка идет на статус "paid".
 * Если статус "paid" - программа переходит на "экран УСПЕШНОГО завершения оплаты".
 */
public class PayCheckProvider implements CheckProvider {
    private OrderData orderData;

    private final Router router;

    public PayCheckProvider(OrderData orderData) {
        router = ReferenceApplication.getInstance().getRouter();
        this.orderData = orderData;
    }

    @Override
    public boolean check(@NotNull String link, @NotNull FragmentActivity fragmentActivity) {
        Uri uri = Uri.parse(link);

        String status = uri.getQueryParameter("paymentStatus");
        // Only the exact, case-sensitive value "paid" matches; any other status or a missing
        // parameter returns false.
        if (status != null && status.equals("paid")) {
            // replaceScreen swaps out the current screen instead of pushing a new one, so Back
            // does not return to the payment page.
            router.replaceScreen(new CiceroneScreens.OrderSuccessScreen(OrderSuccessFragment.Companion.fragmentBundle(orderData)));
            return true;
        }

        return false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The read in the Parcel constructor must mirror this write, and it uses OrderData's class
        // loader to unmarshal the value.
        parcel.writeParcelable(orderData, i);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public PayCheckProvider(Parcel in) {
        router = ReferenceApplication.getInstance().getRouter();
        orderData = in.readParcelable(OrderData.class.getClassLoader());
    }

    public static final Creator<PayCheckProvider> CREATOR = new Creator<PayCheckProvider>() {
        @Override
        public PayCheckProvider createFromParcel(Parcel in) {
            return new PayCheckProvider(in);
        }

        @Override
        public PayCheckProvider[] newArray(int size) {
            return new PayCheckProvider[size];
        }
    };
}
