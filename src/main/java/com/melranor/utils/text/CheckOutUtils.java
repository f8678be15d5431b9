/*
 * Validates form field text and shows errors on the input widgets. The check methods take a field
 * model (Field, PostFormField or SignUpField) and the entered text and decide validity. On failure
 * they set an error message, drawn from application string resources, on the EditText or
 * TextInputLayout and, if a ScrollView is given, scroll it so the field comes into view. Email and
 * phone formats are chosen when the field's id or type string is exactly "email"/"e-mail" or
 * "phone". Sign-up fields are only checked for emptiness.
 */
package com.melranor.utils.text;

import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.google.android.material.textfield.TextInputLayout;
import com.melranor.ReferenceApplication;
import com.melranor.api.serializable_items.Field;
import com.melranor.api.serializable_items.postform.PostFormField;
import com.melranor.cabinet_api.models.response.SignUpField;
import com.melranor8166.app.R;

import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class CheckOutUtils {

    static class ViewHolder {
        public TextView deliveryNameTextView;
        public TextView deliveryCostTextView;
    }

    /**
     * Returns true if any value in the first array equals any value in the second. Comparison is
     * exact and case-sensitive, and TextUtils.equals treats two nulls as equal.
     */
    private static boolean anymatch(String[] saETypes, String[] saPattern) {
        for (String attr : saETypes) {
            for (String ptr : saPattern) {
                if (TextUtils.equals(ptr, attr)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty or null text fails a required field and passes an optional one before any format check
     * runs, so format rules apply only to non-empty text.
     */
    private static boolean isInputCorrect(Field field, CharSequence content) {
        if (TextUtils.isEmpty(content) && field.isRequired())
            return false;
        if (TextUtils.isEmpty(content) && !field.isRequired())
            return true;
        // Both the id and the type's string form are matched, so a field is validated as email if
        // either of them says so.
        String[] saFTypes = new String[]{field.getId(), field.getType().toString()};
        if (anymatch(saFTypes, new String[]{"email", "e-mail"})) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            return emailPattern.matcher(content).matches();
        } else if (anymatch(saFTypes, new String[]{"phone"})) {
            // Whole-string match: an optional "+code" part, an optional "(area)" part, then a
            // digit, at least one digit, dash, space or dot, and a final digit. For example, "+1
            // (555) 123-4567" passes, while "12" fails because the last group needs at least three
            // characters.
            Pattern phonePattern = Pattern.compile("(\\+\\s*[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])");
            return phonePattern.matcher(content).matches();
        } else {
            return (!field.isRequired()) || (content != null);
        }
    }

    /**
     * Same rules as isInputCorrect, applied to PostFormField, whose required flag comes from
     * getRequired.
     */
    private static boolean isPostFormInputCorrect(PostFormField field, CharSequence content) {
        if (TextUtils.isEmpty(content) && field.getRequired()) {
            return false;
        }
        if (TextUtils.isEmpty(content) && !field.getRequired()) {
            return true;
        }
        String[] saFTypes = new String[]{field.getId(), field.getType().toString()};
        if (anymatch(saFTypes, new String[]{"email", "e-mail"})) {
            Pattern emailPattern = Patterns.EMAIL_ADDRESS;
            return emailPattern.matcher(content).matches();
        } else if (anymatch(saFTypes, new String[]{"phone"})) {
            Pattern phonePattern = Pattern.compile("(\\+\\s*[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.]+[0-9])");
            return phonePattern.matcher(content).matches();
        } else {
            return (!field.getRequired()) || (content != null);
        }
    }

    /**
     * Plain EditText variant: it sets the generic error text but does no scrolling.
     */
    public static boolean checkFieldAndShowErrorIfIncorrect(EditText editText, Field field) {
        boolean inputIsCorrect = isInputCorrect(field, editText.getText());
        if (!inputIsCorrect) {
            editText.setError(ReferenceApplication.getInstance().getString(R.string.check_input_data));
        }
        return inputIsCorrect;
    }

    /**
     * The TextInputLayout must wrap an EditText, because getEditText() is dereferenced directly.
     */
    public static boolean checkFieldAndShowErrorIfIncorrect(TextInputLayout editText, Field field, @Nullable ScrollView scrollView) {
        boolean inputIsCorrect = isInputCorrect(field, editText.getEditText().getText());
        if (!inputIsCorrect) {
            setErrorAndFocus(editText, scrollView);
        }
        return inputIsCorrect;
    }

    public static boolean checkPostFieldAndShowErrorIfIncorrect(TextInputLayout editText, PostFormField field, @Nullable ScrollView scrollView) {
        boolean inputIsCorrect = isPostFormInputCorrect(field, editText.getEditText().getText());
        if (!inputIsCorrect) {
            setErrorAndFocus(editText, scrollView);
        }
        return inputIsCorrect;
    }

    /**
     * Only emptiness is checked here, using the content passed in rather than the widget's text. A
     * required empty field gets a hint that depends on its type, and any other case clears an
     * existing error.
     */
    public static boolean checkFieldAndShowErrorIfIncorrect(TextInputLayout editText, SignUpField field, @Nullable ScrollView scrollView, String content) {
        if (TextUtils.isEmpty(content) && field.isRequired()) {
            String hint;
            switch (field.getType()) {
                case EMAIL:
                    hint = getStringFromResources(R.string.email_input_hint);
                    break;
                case PHONE:
                    hint = getStringFromResources(R.string.phone_input_hint);
                    break;
                case PASSWORD:
                    hint = getStringFromResources(R.string.password_input_hint);
                    break;
                default:
                    hint = getStringFromResources(R.string.data_input_hint);
                    break;
            }
            setErrorAndFocus(editText, scrollView, hint);
            return false;
        } else {
            removeError(editText);
            return true;
        }
    }

    /**
     * Only a zero-length string fails; whitespace-only text passes.
     */
    public static boolean checkForEmptyContent(TextInputLayout editText, ScrollView scrollView, String content) {
        if (content.isEmpty()) {
            setErrorAndFocus(editText, scrollView);
            return false;
        } else {
            return true;
        }
    }

    public static void setErrorAndFocus(TextInputLayout editText, ScrollView scrollView) {
        String errorMessage = getStringFromResources(R.string.check_input_data);
        setErrorAndFocus(editText, scrollView, errorMessage);
    }

    /**
     * Error is enabled before the message is set so the layout shows the error area.
     */
    public static void setErrorAndFocus(TextInputLayout editText, ScrollView scrollView, String hint) {
        editText.setErrorEnabled(true);
        editText.setError(hint);
        focusOnView(scrollView, editText);
    }

    /**
     * Clears the message, then disables the error area so it no longer takes up space.
     */
    public static void removeError(TextInputLayout editText) {
        editText.setError(null);
        editText.setErrorEnabled(false);
    }

    /**
     * Posting defers the scroll until the queued work ahead of it has run, and getBottom is read
     * at that moment. The offset is the field's bottom edge in its parent's coordinates.
     */
    private static void focusOnView(@Nullable final ScrollView scrollView, final View viewToFocus) {
        if (scrollView != null) {
            scrollView.post(() -> scrollView.smoothScrollTo(0, viewToFocus.getBottom()));
        }
    }

    private static String getStringFromResources(@StringRes int id) {
        return ReferenceApplication.getInstance().getString(id);
    }
}
