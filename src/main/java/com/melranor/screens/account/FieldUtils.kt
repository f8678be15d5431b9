/*
 * Builds input forms from lists of server-described fields and later reads them back into request
 * maps. Each create method inflates one TextInputLayout per field into a LinearLayout and sets up
 * pickers, choice dialogs, phone masks, input types and autofill hints. It stores the field model
 * in the layout's tag and adds the layout to a list the caller keeps. The check and save methods
 * walk that same list and cast each tag back to the model type used when it was built, so a list
 * must go back to the methods matching the create method that filled it. Place and outpost fields
 * take their text from the shared CheckoutData state instead of from initialParams.
 */
package com.melranor.screens.account

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.appcompat.app.AlertDialog
import com.annimon.stream.Stream
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.melranor.ReferenceApplication
import com.melranor.activity.MainActivity
import com.melranor.api.serializable_items.Field
import com.melranor.api.serializable_items.FieldType
import com.melranor.api.serializable_items.postform.PostFormField
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.screens.checkout.CheckoutData
import com.melranor.utils.mask_utils.MaskImpl
import com.melranor.utils.mask_utils.slots.PredefinedSlots
import com.melranor.utils.mask_utils.watchers.MaskFormatWatcher
import com.melranor.utils.text.CheckOutUtils
import com.melranor.utils.text.ErrorRemoveOnFocusChangeListener
import com.melranor.utils.text.KeyboardUtils
import com.melranor8166.app.R
import java.util.Calendar

object FieldUtils {
    /**
     * Rebuilds the sign-up form from scratch: the container and layoutFields are both emptied
     * first, so a second call replaces the form rather than adding to it. Values in initialParams
     * are matched to fields by SignUpField id.
     */
    fun createSingUpFieldForm(
        parentLayout: LinearLayout,
        fields: List<SignUpField>,
        layoutFields: MutableList<TextInputLayout>,
        context: Context,
        showMask: Boolean,
        phoneMask: String?,
        initialParams: Map<String, String>? = null
    ) {
        parentLayout.removeAllViews()
        layoutFields.clear()
        fields.forEach {
            val value = initialParams?.get(it.id)
            val view: TextInputLayout
            val parent: View
            // Password fields use their own layout, and the TextInputLayout inside it has a
            // different view id.
            if (it.type == FieldType.PASSWORD) {
                parent = LayoutInflater.from(context).inflate(R.layout.view_password_input, parentLayout, false)
                view = parent.findViewById(R.id.password_text_input_layout)
            } else if (it.type == FieldType.DATE_PICKER) {
                parent = LayoutInflater.from(context).inflate(R.layout.view_simple_input, parentLayout, false)
                view = parent.findViewById(R.id.simple_text_input_layout)
                makeClickable(view)
                // The calendar is read once, when the form is built, so the picker always opens on
                // the build-time date, not on a date already chosen in the field.
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                // The text is written as dd.MM.yyyy. The picker's month is zero-based, hence the
                // +1: day 5 with month index 2 becomes "05.03." followed by the year.
                view.editText?.setOnClickListener {
                    val datePickerDialog = DatePickerDialog(
                        context,
                        R.style.AppCompatAlertDialogStyle,
                        { _, year, monthOfYear, dayOfMonth -> view.editText?.setText("${dayOfMonth.toString().padStart(2, '0')}.${(monthOfYear + 1).toString().padStart(2, '0')}.$year") },
                        year,
                        month,
                        day
                    )

                    datePickerDialog.show()
                }
            } else if (it.type == FieldType.SELECT_BOX) {
                parent = LayoutInflater.from(context).inflate(R.layout.view_simple_input, parentLayout, false)
                view = parent.findViewById(R.id.simple_text_input_layout)
                makeClickable(view)
                // The click handler casts context to MainActivity, so this form must be built with
                // a MainActivity context.
                view.editText?.setOnClickListener { _ ->
                    KeyboardUtils.hideKeyboard(context as MainActivity)
                    val items: Array<CharSequence> = it.options.map { it.value.toString() }.toTypedArray()
                    // This is the index of the current text among the option labels. It is -1 when
                    // the field is empty or its text matches no label, and then no item starts
                    // checked.
                    var selected: Int = items.indexOf("${view.editText?.text}")
                    // The dialog variable is declared before the builder so the item-click lambda
                    // can dismiss it. It is assigned before show(), so it is set by the time an
                    // item can be clicked.
                    var alertDialog: AlertDialog? = null
                    items.forEach {
                        System.out.println("\"$it\"")
                    }
                    System.out.println("\"${view.editText?.text}\"")
                    System.out.println("\"$selected")
                    val builder: AlertDialog.Builder = AlertDialog.Builder(context as MainActivity, R.style.AppCompatAlertDialogStyle)
                    builder.setSingleChoiceItems(items, selected, { dialog, which ->
                        view.editText?.setText(it.options[which].value.toString())
                        alertDialog?.dismiss()
                    })
                    alertDialog = builder.create()
                    alertDialog.show()
                }
            } else {
                parent = LayoutInflater.from(context).inflate(R.layout.view_simple_input, parentLayout, false)
                view = parent.findViewById(R.id.simple_text_input_layout)
            }

            // The mask watcher is installed before the prefill further down, so an initial phone
            // value also passes through the mask.
            if (it.type == FieldType.PHONE && showMask) {
                setPhoneMask(view.editText, phoneMask)
            }
            setAutofillHints(it.type, view)
            view.hint = it.title
            // getInputType returns null for passwords, which leaves the input type defined in the
            // password layout's XML untouched.
            getInputType(it.type)?.let { type -> view.editText?.inputType = type }
            // The same listener object is registered both for focus changes and as a text watcher
            // on the EditText.
            val fieldLayout = ErrorRemoveOnFocusChangeListener(view)
            view.editText?.onFocusChangeListener = fieldLayout
            view.editText?.addTextChangedListener(fieldLayout)
            // The tag carries the SignUpField, which checkSignUpFieldsInput and findCredentials
            // cast back.
            view.tag = it

            // Null or empty initial values are skipped, so the field keeps its empty text and its
            // hint shows.
            if (!value.isNullOrEmpty()) view.editText?.setText(value)
            layoutFields.add(view)

            parentLayout.addView(parent)
        }
    }

    /**
     * Works like the sign-up builder but for Field models. It also clears both the container and
     * the list first. Every field uses the simple layout, whose TextInputLayoutWithId gets the
     * field id as its internal id.
     */
    fun createFieldForm(
        parentLayout: LinearLayout,
        fields: List<Field>,
        layoutWithIdFields: MutableList<TextInputLayoutWithId>,
        context: Context?,
        showMask: Boolean,
        phoneMask: String? = null,
        initialParams: Map<String, String>? = null,
        placeListener: View.OnClickListener? = null,
        outpostListener: View.OnClickListener? = null
    ) {
        parentLayout.removeAllViews()
        layoutWithIdFields.clear()
        fields.forEach {
            val view = LayoutInflater.from(context).inflate(R.layout.view_simple_input, parentLayout, false)
            val textInputLayout: TextInputLayoutWithId = view.findViewById(R.id.simple_text_input_layout)
            textInputLayout.setInternalId(it.id)

            var value: String? = initialParams?.get(it.id)
            if (it.type == FieldType.TIME_PICKER) {
                makeClickable(textInputLayout)
                val calendar = Calendar.getInstance()
                val hour = calendar.get(Calendar.HOUR_OF_DAY)
                val minute = calendar.get(Calendar.MINUTE)
                textInputLayout.editText?.setOnClickListener {
                    // The chosen minute is rounded down to a quarter hour by minute / 15. For
                    // example, 14:37 gives 37 / 15 = 2 and the text "14:30", and minutes 0 to 14
                    // give ":00". The hour is not zero-padded, so 9:05 becomes "9:00".
                    val datePickerDialog = TimePickerDialog(
                        context,
                        R.style.AppCompatAlertDialogStyle,
                        { _, hourOfDay, minute ->
                            val second: String = when (minute / 15) {
                                1 -> ":15"
                                2 -> ":30"
                                3 -> ":45"
                                else -> ":00"
                            }
                            textInputLayout.editText?.setText("${hourOfDay}${second}")
                        },
                        hour,
                        minute,
                        true
                    )

                    datePickerDialog.show()
                }
            }

            // This is the same dd.MM.yyyy date picker as in the sign-up form, also starting on the
            // date when the form was built.
            if (it.type == FieldType.DATE_PICKER) {
                makeClickable(textInputLayout)
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                textInputLayout.editText?.setOnClickListener {
                    val datePickerDialog = DatePickerDialog(
                        context,
                        R.style.AppCompatAlertDialogStyle,
                        { _, year, monthOfYear, dayOfMonth -> textInputLayout.editText?.setText("${dayOfMonth.toString().padStart(2, '0')}.${(monthOfYear + 1).toString().padStart(2, '0')}.$year") },
                        year,
                        month,
                        day
                    )

                    datePickerDialog.show()
                }
            }


            // For place and outpost fields the value from initialParams is replaced by the shared
            // checkout state. If that state is null, the value is null and the field stays empty.
            // Taps are routed to the caller's listeners.
            if (it.type == FieldType.PLACE_ID) {
                makeClickable(textInputLayout)
                textInputLayout.editText?.setOnClickListener(placeListener)
                value = CheckoutData.addressData.autoComplete?.getPrimaryText(null)?.toString()
            } else if (it.type == FieldType.OUTPOST_FIELD) {
                makeClickable(textInputLayout)
                textInputLayout.editText?.setOnClickListener(outpostListener)
                value = CheckoutData.outpostPoint?.properties?.title
            }



            if (it.type == FieldType.PHONE && showMask) {
                setPhoneMask(textInputLayout.editText, phoneMask)
            }
            setAutofillHints(it.type, textInputLayout)
            textInputLayout.hint = it.title
            getInputType(it.type)?.let { type -> textInputLayout.editText?.inputType = type }
            val fieldLayout = ErrorRemoveOnFocusChangeListener(textInputLayout)
            textInputLayout.editText?.onFocusChangeListener = fieldLayout
            textInputLayout.editText?.addTextChangedListener(fieldLayout)
            textInputLayout.tag = it

            if (!value.isNullOrEmpty()) textInputLayout.editText?.setText(value)
            // Multiline fields get a minimum height of four lines. This is applied after the input
            // type, which already carries the multi-line flag.
            if (it.isMultiline) textInputLayout.editText?.minLines = 4
            layoutWithIdFields.add(textInputLayout)

            parentLayout.addView(view)
        }
    }

    /**
     * Unlike the other builders, this one empties neither parentLayout nor layoutFields, so
     * repeated calls append more fields. An empty list adds nothing.
     */
    fun createPostFormFields(
        parentLayout: LinearLayout,
        fields: List<PostFormField>,
        layoutFields: MutableList<TextInputLayout>,
        context: Context?,
        showMask: Boolean,
        phoneMask: String?,
        initialParams: Map<String, String>? = null,
        placeListener: View.OnClickListener? = null,
        outpostListener: View.OnClickListener? = null
    ) {
        if (fields.isNotEmpty()) {
            fields.forEach {
                var view: TextInputLayout
                var parent: View

                parent = LayoutInflater.from(context).inflate(R.layout.view_simple_input, parentLayout, false)
                view = parent.findViewById(R.id.simple_text_input_layout)

                var value: String? = initialParams?.get(it.id)
                if (it.type == FieldType.PLACE_ID) {
                    makeClickable(view)
                    view.editText?.setOnClickListener(placeListener)
                    value = CheckoutData.addressData.autoComplete?.getPrimaryText(null)?.toString()
                } else if (it.type == FieldType.OUTPOST_FIELD) {
                    makeClickable(view)
                    view.editText?.setOnClickListener(outpostListener)
                    value = CheckoutData.outpostPoint?.properties?.title
                }

                if (it.type == FieldType.PHONE && showMask) {
                    setPhoneMask(view.editText, phoneMask)
                }
                // For SELECT_BOX a fresh view replaces the one inflated above. Any setup done on
                // the earlier view stays with that discarded view, and only the steps from here on
                // apply to the new one.
                if (it.type == FieldType.SELECT_BOX) {
                    parent = LayoutInflater.from(context).inflate(R.layout.view_simple_input, parentLayout, false)
                    view = parent.findViewById(R.id.simple_text_input_layout)
                    makeClickable(view)
                    view.editText?.setOnClickListener { _ ->
                        KeyboardUtils.hideKeyboard(context as MainActivity)
                        val items: Array<CharSequence> = it.options.map { it.value }.toTypedArray()
                        // As in the sign-up form, -1 leaves no option checked when the current
                        // text matches no label.
                        var selected: Int = items.indexOf("${view.editText?.text}")
                        var alertDialog: AlertDialog? = null
                        items.forEach {
                            System.out.println("\"$it\"")
                        }
                        System.out.println("\"${view.editText?.text}\"")
                        System.out.println("\"$selected")
                        val builder: AlertDialog.Builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                        builder.setSingleChoiceItems(items, selected, { dialog, which ->
                            view.editText?.setText(it.options[which].value)
                            alertDialog?.dismiss()
                        })
                        alertDialog = builder.create()
                        alertDialog.show()
                    }
                }
                // Big text fields are capped at three visible lines. The input type set further
                // down still adds the multi-line flag.
                if (it.type == FieldType.BIG_TEXT)
                    view.editText?.maxLines = 3

                // Password fields are inflated from their own layout last, after the type-specific
                // branches above, none of which handles PASSWORD.
                if (it.type == FieldType.PASSWORD) {
                    parent = LayoutInflater.from(context).inflate(R.layout.view_password_input, parentLayout, false)
                    view = parent.findViewById(R.id.password_text_input_layout)
                }


                setAutofillHints(it.type, view)
                view.hint = it.title
                getInputType(it.type)?.let { type -> view.editText?.inputType = type }
                val fieldLayout = ErrorRemoveOnFocusChangeListener(view)
                view.editText?.onFocusChangeListener = fieldLayout
                view.editText?.addTextChangedListener(fieldLayout)
                view.tag = it

                if (!value.isNullOrEmpty()) view.editText?.setText(value)
                layoutFields.add(view)

                parentLayout.addView(parent)
            }
        }
    }

    /**
     * Validates every sign-up field and, only if all pass, fills requestParams with field id to
     * text. map() runs the check on every layout before all() looks at the results, so each
     * invalid field shows its error instead of stopping at the first one. requestParams is cleared
     * first, so it is left empty on failure.
     */
    fun checkSignUpFieldsInput(
        requestParams: MutableMap<String, String>,
        layoutFields: List<TextInputLayout>,
        scrollView: ScrollView?
    ) : Boolean {
        requestParams.clear()
        if(layoutFields
                .map { layout -> CheckOutUtils.checkFieldAndShowErrorIfIncorrect(layout, layout.tag as SignUpField, scrollView, getStringOfLayout(layout)) }
                .all { it }) {
            requestParams.putAll(layoutFields.map { layout ->
                (layout.tag as SignUpField).id to getStringOfLayout(layout)
            }.toMap())
            return true
        }
        return false
    }

    /**
     * Before a field is checked, this variant writes any value from updatedValues into that field,
     * matched by field id. For select boxes it sends the chosen option's id rather than its label.
     */
    fun checkSignUpFieldsInput(
        requestParams: MutableMap<String, String>,
        layoutFields: List<TextInputLayout>,
        scrollView: ScrollView?,
        updatedValues: Map<String, String>
    ) : Boolean {
        requestParams.clear()
        // Every field is checked, so errors are shown on all incorrect fields
        if(layoutFields
                .map { layout ->
                    val fieldId = (layout.tag as SignUpField).id
                    // setText runs the field's text watchers, including the phone mask where one
                    // is installed.
                    if (updatedValues.containsKey(fieldId)) {
                        layout.editText?.setText(updatedValues[fieldId])
                    }
                    CheckOutUtils.checkFieldAndShowErrorIfIncorrect(layout, layout.tag as SignUpField, scrollView, getStringOfLayout(layout))
                }
                .all { it }) {
            requestParams.putAll(layoutFields.map { layout ->
                val field = layout.tag as SignUpField
                val stringOfLayout = getStringOfLayout(layout)
                // The displayed label is mapped back to an option id. For example, with an option
                // of id "1" and value "A", the text "A" is sent as "1". Text that matches no
                // option is sent as typed.
                val resultValue = if (field.type == FieldType.SELECT_BOX) {
                    field.options.find { it.value.toString() == stringOfLayout }?.id ?: stringOfLayout
                } else {
                    stringOfLayout
                }
                field.id to resultValue
            }.toMap())
            return true
        }
        return false
    }

    /**
     * This is the Field counterpart of the sign-up check. It needs layouts whose tags are Field,
     * as set by createFieldForm, and it fills the map through saveFieldsToMap only when every
     * field passes.
     */
    fun checkFieldsInput(
        requestParams: MutableMap<String, String>,
        layoutFields: List<TextInputLayout>,
        scrollView: ScrollView?
    ) : Boolean {
        requestParams.clear()
        if(layoutFields
                .map { layout -> CheckOutUtils.checkFieldAndShowErrorIfIncorrect(layout, layout.tag as Field, scrollView) }
                .all { it }) {
            saveFieldsToMap(requestParams, layoutFields)
            return true
        }
        return false
    }

    /**
     * Login comes from the first layout whose SignUpField is marked as the login, and the password
     * from the first password-type field. The safe cast skips layouts with other tags. A
     * Credential is built only when both are non-empty; otherwise the result is null.
     */
    fun findCredentials(layoutFields: List<TextInputLayout>): Credential? {
        val login = layoutFields.firstOrNull { (it.tag as? SignUpField)?.isLogin == true }?.let { it.editText?.text?.toString() }
        val password = layoutFields.firstOrNull { (it.tag as? SignUpField)?.type == FieldType.PASSWORD }?.let { it.editText?.text?.toString() }
        return if(login.isNullOrEmpty() || password.isNullOrEmpty()) {
            null
        } else {
            Credential.Builder(login).setPassword(password).build()
        }
    }

    /**
     * This does not clear requestParams. Existing keys are overwritten, and if two layouts share
     * an id, the later one wins through toMap().
     */
    fun saveFieldsToMap(requestParams: MutableMap<String, String>, layoutFields: List<TextInputLayout>) {
        requestParams.putAll(layoutFields.map { layout ->
            (layout.tag as Field).id to getStringOfLayout(layout)
        }.toMap())
    }

    /**
     * This is the same as saveFieldsToMap but for layouts tagged with PostFormField.
     */
    fun savePostFieldsToMap(requestParams: MutableMap<String, String>, layoutFields: List<TextInputLayout>) {
        requestParams.putAll(layoutFields.map { layout ->
            (layout.tag as PostFormField).id to getStringOfLayout(layout)
        }.toMap())
    }

    /**
     * Returns an empty string when the layout has no EditText, so callers never get null.
     */
    fun getStringOfLayout(layout: TextInputLayout): String = layout.editText?.text?.toString() ?: ""

    /**
     * Switches the promo field between three states. A non-empty applied code is locked with a
     * reset button. A non-empty unapplied code stays editable with an apply button. A null or
     * empty code clears the field. Strings come from the application's base context.
     */
    fun updatePromo(promo: String?, textInputLayout: TextInputLayout, button: MaterialButton, isPromoApplied: Boolean) {
        val context = ReferenceApplication.getInstance().baseContext
        if (promo != null && promo.isNotEmpty()) {
            if (isPromoApplied) {
                textInputLayout.editText?.setFocusable(false)
                textInputLayout.hint = context.getString(R.string.promocode_accepted)
                textInputLayout.editText?.setText(promo)
                button.text = context.getString(R.string.reset)
            } else {
                // Both calls are needed, because turning focusable off also clears touch-mode
                // focusability and setFocusable(true) does not restore it.
                textInputLayout.editText?.setFocusable(true)
                textInputLayout.editText?.setFocusableInTouchMode(true)
                textInputLayout.hint = context.getString(R.string.promo_hint)
                textInputLayout.editText?.setText(promo)
                button.text = context.getString(R.string.apply)
            }
        } else {
            textInputLayout.editText?.setFocusable(true)
            textInputLayout.editText?.setFocusableInTouchMode(true)
            textInputLayout.hint = context.getString(R.string.promo_hint)
            textInputLayout.editText?.text = null
            button.text = context.getString(R.string.apply)
        }
    }


    /**
     * This mapping differs from getInputType: unlisted types fall back to a number keyboard here,
     * and no multi-line flag is added.
     */
    fun setFieldType(type: FieldType, layout: TextInputLayout) {
        val value = when (type) {
            FieldType.NUMBER -> InputType.TYPE_CLASS_NUMBER
            FieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            FieldType.TEXT -> InputType.TYPE_CLASS_TEXT
            else -> InputType.TYPE_CLASS_NUMBER
        }
        layout.editText?.inputType = value
    }

    /**
     * Turning off focus keeps the keyboard from opening and lets a tap reach the click listener.
     * Clickable makes sure the listener fires.
     */
    @Suppress("DEPRECATION")
    private fun makeClickable(textInputLayout: TextInputLayout) {
        textInputLayout.editText?.isFocusable = false
        textInputLayout.editText?.isClickable = true
    }

    /**
     * Every non-null result gets the multi-line flag. For example, EMAIL becomes CLASS_TEXT |
     * VARIATION_EMAIL_ADDRESS | FLAG_MULTI_LINE. Unlisted types fall back to plain text.
     */
    private fun getInputType(type: FieldType) = when (type) {
        FieldType.TEXT -> InputType.TYPE_CLASS_TEXT
        FieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        FieldType.NUMBER -> InputType.TYPE_CLASS_NUMBER
        FieldType.PASSWORD -> null
        FieldType.PHONE -> InputType.TYPE_CLASS_PHONE
        else -> InputType.TYPE_CLASS_TEXT
    }?.let { it or InputType.TYPE_TEXT_FLAG_MULTI_LINE }

    /**
     * fillSlot loads the mask into the shared PredefinedSlots.customSlots, and the first slot set
     * is then read back, so the fill must come first. With a null EditText the slots are still
     * filled, but no watcher is installed.
     */
    private fun setPhoneMask(editText: EditText?, phoneMask: String?) {
        PredefinedSlots.fillSlot(phoneMask)
        val affineFormat = MaskImpl.createTerminated(PredefinedSlots.customSlots[0])
        val formatWatcher = MaskFormatWatcher(
            affineFormat
        )
        editText?.let { formatWatcher.installOn(it) }
    }

    private fun setAutofillHints(type: FieldType, textInputLayout: TextInputLayout) {
        // Autofill hints exist only from API level 26 (O). On older devices nothing is set, and
        // types other than the four listed get no hint on any version.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val autofillHints = when (type) {
                FieldType.PASSWORD -> View.AUTOFILL_HINT_PASSWORD
                FieldType.PHONE -> View.AUTOFILL_HINT_PHONE
                FieldType.EMAIL -> View.AUTOFILL_HINT_EMAIL_ADDRESS
                FieldType.NAME -> View.AUTOFILL_HINT_NAME
                else -> null
            }
            autofillHints?.run {
                textInputLayout.editText?.setAutofillHints(this)
            }
        }
    }

    /**
     * This is the post-form counterpart of the other check methods. It clears postFormMap,
     * validates every PostFormField layout so all errors show, and saves the values only when
     * every check passes.
     */
    fun checkPostFormFieldsInput(
        postFormMap: MutableMap<String, String>,
        postFormLayoutForms: ArrayList<TextInputLayout>,
        scrollView: ScrollView?
    ): Boolean {
        postFormMap.clear()
        if (postFormLayoutForms
                .map { layout ->
                    CheckOutUtils.checkPostFieldAndShowErrorIfIncorrect(layout, layout.tag as PostFormField, scrollView)
                }
                .all { it }) {
            savePostFieldsToMap(postFormMap, postFormLayoutForms)
            return true
        }
        return false
    }


}
