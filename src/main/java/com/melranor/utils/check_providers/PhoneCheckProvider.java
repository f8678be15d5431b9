/*
 * Takes links with the tel: scheme: it opens the dialer with the number filled in and returns
 * true. Any other link returns false and nothing happens. ACTION_DIAL only shows the number and
 * places no call. The class holds no state, so nothing is written to the Parcel and CREATOR
 * rebuilds an empty instance.
 */
package com.melranor.utils.check_providers;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

public class PhoneCheckProvider implements CheckProvider {

    public PhoneCheckProvider() {
    }

    @Override
    public boolean check(@NotNull String link, @NotNull FragmentActivity fragmentActivity) {
        // startsWith is case-sensitive: a link "TEL:123" returns false.
        if (link.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(link));
            fragmentActivity.startActivity(intent);
            return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public PhoneCheckProvider(Parcel in) {
    }

    public static final Parcelable.Creator<PhoneCheckProvider> CREATOR = new Parcelable.Creator<PhoneCheckProvider>() {
        @Override
        public PhoneCheckProvider createFromParcel(Parcel in) {
            return new PhoneCheckProvider(in);
        }

        @Override
        public PhoneCheckProvider[] newArray(int size) {
            return new PhoneCheckProvider[size];
        }
    };
}
