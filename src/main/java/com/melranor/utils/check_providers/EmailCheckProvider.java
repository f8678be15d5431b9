/*
 * Opens "mailto:" links in whatever app handles ACTION_VIEW for that URI, started from the given
 * activity; other links return false. It is stateless, so parcelling writes and reads nothing.
 */
package com.melranor.utils.check_providers;

import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

public class EmailCheckProvider implements CheckProvider {

    public EmailCheckProvider() {
    }

    @Override
    public boolean check(@NotNull String link, @NotNull FragmentActivity fragmentActivity) {
        // The prefix test is case-sensitive, so "MAILTO:" links are not handled here.
        if (link.startsWith("mailto:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            // Dispatch goes through the activity, not the router, so the app's own screen stack is
            // left unchanged.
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

    public EmailCheckProvider(Parcel in) {
    }

    public static final Parcelable.Creator<EmailCheckProvider> CREATOR = new Parcelable.Creator<EmailCheckProvider>() {
        @Override
        public EmailCheckProvider createFromParcel(Parcel in) {
            return new EmailCheckProvider(in);
        }

        @Override
        public EmailCheckProvider[] newArray(int size) {
            return new EmailCheckProvider[size];
        }
    };
}
