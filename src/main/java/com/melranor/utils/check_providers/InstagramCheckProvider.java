/*
 * Detects a redirect link that carries a non-empty access_token query parameter and reports it as
 * handled after logging; it navigates nowhere itself. The router is not parcelled: both
 * constructors fetch it from the application instance, so a restored copy gets the current router.
 */
package com.melranor.utils.check_providers;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import com.melranor.ReferenceApplication;
import com.melranor.utils.Logger;

import org.jetbrains.annotations.NotNull;

import ru.terrakok.cicerone.Router;

/**
 * обрабатывает авторизацию через webview для Inst
 */
public class InstagramCheckProvider implements CheckProvider {
    private final Router router;

    public InstagramCheckProvider() {
        router = ReferenceApplication.getInstance().getRouter();
    }

    public InstagramCheckProvider(Parcel in) {
        router = ReferenceApplication.getInstance().getRouter();
    }

    @Override
    public boolean check(@NotNull String link, @NotNull FragmentActivity fragmentActivity) {
        // Only the query string is read, so a token placed after "#" is not seen.
        // Uri.getQueryParameter throws UnsupportedOperationException on non-hierarchical links
        // such as "mailto:" ones.
        String token = Uri.parse(link).getQueryParameter("access_token");
        // A parameter that is present but empty, as in "?access_token=", counts as not handled.
        if (token != null && !token.isEmpty()) {
            Logger.Companion.e("Login with social networks", "Login!");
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


    public static final Parcelable.Creator<InstagramCheckProvider> CREATOR = new Parcelable.Creator<InstagramCheckProvider>() {
        @Override
        public InstagramCheckProvider createFromParcel(Parcel in) {
            return new InstagramCheckProvider(in);
        }

        @Override
        public InstagramCheckProvider[] newArray(int size) {
            return new InstagramCheckProvider[size];
        }
    };


}
