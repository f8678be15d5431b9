/*
 * Builds, but does not show, a long-duration snackbar anchored to the snackbarPlaceholder view,
 * with the bottom-navigation background colour and no margins; callers must call show()
 * themselves.
 */
package com.melranor.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.melranor8166.app.R;

public class SnackBarProvider {

    public static Snackbar getSnackBar(Context context, String title){
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(context,
                R.color.bottom_navigation_background));

        // The context must be an Activity whose layout contains snackbarPlaceholder; any other
        // context fails the cast.
        Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(R.id.snackbarPlaceholder),
                title, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackground(colorDrawable);

        ViewGroup.LayoutParams originalParams = snackbar.getView().getLayoutParams();
        // Margins are zeroed only when the view's layout params support margins; otherwise the
        // defaults remain.
        if (originalParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) originalParams;
            marginParams.leftMargin = 0;
            marginParams.topMargin = 0;
            marginParams.rightMargin = 0;
            marginParams.bottomMargin = 0;
            snackbar.getView().setLayoutParams(marginParams);
        }
        return snackbar;
    }
}
