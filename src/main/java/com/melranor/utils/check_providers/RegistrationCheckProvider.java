/*
 * Handles links containing "goto=signup" by pushing the registration screen on the application
 * router and reporting the link as consumed; other links return false. It has no state, so its
 * parcel methods read and write nothing.
 */
package com.melranor.utils.check_providers;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.melranor.ReferenceApplication;
import com.melranor.screens.CiceroneScreens;
import com.melranor.screens.account.RegistrationFragment;

import org.jetbrains.annotations.NotNull;

/**
 * проверяет ссылку на наличие в ней параметра signup. При совпадении, переводит на экран регистрации
 */
public class RegistrationCheckProvider implements CheckProvider {
    public RegistrationCheckProvider() {
    }

    public RegistrationCheckProvider(Parcel in) {
    }

    @Override
    public boolean check(@NotNull String link, @NotNull FragmentActivity context) {
        // This is a case-sensitive substring match anywhere in the link, so both a query value and
        // a path segment such as "/goto=signup" match.
        if (link.contains("goto=signup")) {
            // navigateTo pushes onto the back stack, so Back returns to the previous screen.
            ReferenceApplication.getInstance().getRouter().navigateTo(new CiceroneScreens.RegistrationScreen(RegistrationFragment.Companion.fragmentBundle(true, false)));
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


    public static final Creator<RegistrationCheckProvider> CREATOR = new Creator<RegistrationCheckProvider>() {
        @Override
        public RegistrationCheckProvider createFromParcel(Parcel in) {
            return new RegistrationCheckProvider(in);
        }

        @Override
        public RegistrationCheckProvider[] newArray(int size) {
            return new RegistrationCheckProvider[size];
        }
    };
}
