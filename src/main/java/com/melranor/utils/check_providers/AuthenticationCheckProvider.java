/*
 * Handles links that contain "goto=auth" by pushing the login screen on the application router,
 * and returns true to mark the link as consumed. It keeps no state, so the Parcel methods write
 * and read nothing and a restored instance behaves the same.
 */
package com.melranor.utils.check_providers;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.melranor.ReferenceApplication;
import com.melranor.screens.CiceroneScreens;
import com.melranor.screens.account.LoginFragment;

import org.jetbrains.annotations.NotNull;

/**
 * проверяет ссылку на наличие в ней параметра auth. При совпадении, переводит на экран регистрации/авторизации
 */

public class AuthenticationCheckProvider implements CheckProvider {

    public AuthenticationCheckProvider() {
    }

    @Override
    public boolean check(@NotNull String link, @NotNull FragmentActivity context) {
        // This is a plain, case-sensitive substring test, so it also matches "goto=authorize" but
        // does not match "goto=AUTH".
        if (link.contains("goto=auth")) {
            ReferenceApplication.getInstance().getRouter().navigateTo(new CiceroneScreens.LoginScreen(LoginFragment.Companion.fragmentBundle(true, false, "")));
            return true;
        }
        // Returning false signals that this provider did not act on the link.
        return false;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
    }

    public AuthenticationCheckProvider(Parcel in) {
    }

    public static final Parcelable.Creator<AuthenticationCheckProvider> CREATOR = new Parcelable.Creator<AuthenticationCheckProvider>() {
        @Override
        public AuthenticationCheckProvider createFromParcel(Parcel in) {
            return new AuthenticationCheckProvider(in);
        }

        @Override
        public AuthenticationCheckProvider[] newArray(int size) {
            return new AuthenticationCheckProvider[size];
        }
    };
}
