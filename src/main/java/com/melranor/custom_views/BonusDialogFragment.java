/*
 * Shows a dialog telling the user a bonus amount, with the amount set in bold inside a localized
 * message. The amount travels through the fragment arguments so it survives recreation. The
 * positive button leads to the catalog only when the host activity implements CatalogListener. The
 * negative button just dismisses the dialog.
 */
package com.melranor.custom_views;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melranor.actions.CatalogClickListener;
import com.melranor.listeners.CatalogListener;
import com.melranor.utils.text.SpannableUtils;
import com.melranor8166.app.R;

public class BonusDialogFragment extends DialogFragment {

    public static final String ARG_AMOUNT = "value";

    private DialogInterface.OnClickListener clickListener;
    private String bonusAmount;

    /**
     * Storing the amount in the arguments bundle rather than a field lets the system rebuild the
     * fragment with the same value after a configuration change.
     */
    public static BonusDialogFragment newInstance(String amount) {
        Bundle args = new Bundle();
        args.putString(ARG_AMOUNT, amount);
        BonusDialogFragment fragment = new BonusDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments bonusAmount stays null, and that null is then passed to the span
            // helper in onCreateDialog().
            bonusAmount = getArguments().getString(ARG_AMOUNT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_bonus, null, false);
        TextView textView = view.findViewById(R.id.titleTextView);
        String text = getString(R.string.bonus_amount_info);
        CharSequence spannedText = SpannableUtils.INSTANCE.placeTypefacedString(text, bonusAmount, Typeface.BOLD);
        textView.setText(spannedText);

        // If the activity does not implement CatalogListener, clickListener stays null. The
        // positive button still shows, and tapping it only closes the dialog.
        if (getActivity() instanceof CatalogListener) {
            clickListener = new CatalogClickListener((CatalogListener)getActivity());
        }

        return new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle)
                .setView(view)
                .setPositiveButton(R.string.bonuses_action, clickListener)
                .setNegativeButton(R.string.not_now, (dialog, which) -> dismiss())
                .create();
    }

}
