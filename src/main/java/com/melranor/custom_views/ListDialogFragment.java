/*
 * Builds an AlertDialog list from the arguments set by one of the two factories. Whether a boolean
 * array is stored under "positions" decides between multi choice and single choice. The result is
 * handed straight to the target fragment's onActivityResult rather than going through the
 * activity. If no target was set, the choice is dropped.
 */
package com.melranor.custom_views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.melranor8166.app.R;

/**
 * A list to pick from. The choice goes to the target fragment's onActivityResult with RESULT_OK:
 * single choice as the extra "position", multiple choice as "positions" (boolean[]) together with
 * the dialog's "title".
 */
public class ListDialogFragment extends DialogFragment {

    /**
     * These are the keys of the arguments bundle. position, positions and title also serve as
     * extra names in the result intent, so the receiver must read the result with these same
     * strings.
     */
    private static final String ARG_ITEMS = "items";
    private static final String ARG_TITLE = "title";
    private static final String ARG_POSITION = "position";
    private static final String ARG_POSITIONS = "positions";

    /**
     * position is the row checked when the dialog opens. In AlertDialog, -1 checks no row.
     */
    public static ListDialogFragment newInstanceSingleChoice(CharSequence[] items, String title, int position) {
        Bundle args = new Bundle();
        args.putCharSequenceArray(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_POSITION, position);
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * positions needs one entry per item and gives the initial ticks. Passing cancelable as false
     * stops back presses and outside touches from closing the dialog, so only Apply or Cancel end
     * it.
     */
    public static ListDialogFragment newInstanceMultiChoice(CharSequence[] items, String title, boolean[] positions, boolean cancelable) {
        Bundle args = new Bundle();
        args.putCharSequenceArray(ARG_ITEMS, items);
        args.putString(ARG_TITLE, title);
        args.putBooleanArray(ARG_POSITIONS, positions);
        ListDialogFragment fragment = new ListDialogFragment();
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        String title = args.getString(ARG_TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity())
                .setTitle(title);
        boolean[] positions = args.getBooleanArray(ARG_POSITIONS);
        // A missing "positions" array means the single-choice factory built this dialog.
        if (positions == null) {
            builder.setSingleChoiceItems(args.getCharSequenceArray(ARG_ITEMS), args.getInt(ARG_POSITION), (dialog, which) -> {
                // A tap returns at once with the row index, and there is no confirm step. For
                // example, tapping the third row sends position 2 and closes the dialog.
                sendResult(new Intent().putExtra(ARG_POSITION, which));
                dismiss();
            });
        } else {
            // The array is ticked in place and survives recreation in the arguments.
            builder.setMultiChoiceItems(args.getCharSequenceArray(ARG_ITEMS), positions, (dialog, which, isChecked) -> positions[which] = isChecked)
                    .setPositiveButton(R.string.apply, (dialog, which) ->
                            sendResult(new Intent().putExtra(ARG_POSITIONS, positions).putExtra(ARG_TITLE, title)))
                    .setNegativeButton(R.string.cancel, null);
        }
        return builder.create();
    }

    /**
     * Reached only from a single-choice tap or from Apply, so the code is always RESULT_OK.
     * Cancel, back and outside touches never call it, and the target's own request code comes back
     * with the data.
     */
    private void sendResult(Intent data) {
        Fragment target = getTargetFragment();
        if (target != null) {
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
    }
}
