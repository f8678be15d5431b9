/*
 * check returns true when it acted on the link; as Parcelables, handlers can be written into a
 * Parcel.
 */
package com.melranor.utils.check_providers;

import android.os.Parcelable;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

public interface CheckProvider extends Parcelable {
    boolean check(@NotNull String link, @NotNull FragmentActivity context);
}
