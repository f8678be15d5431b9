/*
 * Shows an edit screen for a single sign-up field. onCreate reads the field and a registration
 * flag from the arguments that fragmentBundle builds. onActivityCreated gets a
 * RegistrationViewModel scoped to the activity, sets the keyboard type from the field type and
 * pre-fills any existing value. The proceed button and the menu action both run onClick. onClick
 * rejects empty input with a toast; otherwise it writes the value into the field, hands the field
 * to the shared view model and closes the screen through the router.
 */
package com.melranor.screens.account

import android.os.Bundle
import android.text.InputType
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputLayout
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.FieldType
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.ext.showReleaseToast
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.account.components.RegistrationViewModel

import javax.inject.Inject

import ru.terrakok.cicerone.Router

class FieldCheckFragment : InjectAbstractFragment() {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * This is null when no field argument was passed, and then onClick stores nothing.
     */
    private var field: SignUpField? = null
    /**
     * This defaults to false when the argument is missing. It is passed unchanged to
     * setCheckedField.
     */
    private var isRegistrationCheck = false

    private lateinit var router: Router
    private lateinit var viewModel: RegistrationViewModel

    override fun getLayoutRes() = com.melranor8166.app.R.layout.fragment_field_check

    /**
     * The title stays null until onCreate has read the field, or when no field was given.
     */
    override fun getTitle() = field?.title

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must run here, before onActivityCreated uses viewModelFactory.
        ReferenceApplication.getInstance().injector.inject(this)
        setHasOptionsMenu(true)

        router = ReferenceApplication.getInstance().router

        field = arguments?.getParcelable(ARG_FIELD)
        isRegistrationCheck = arguments?.getBoolean(ARG_IS_REG) ?: false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping the view model to the activity lets the checked value reach other screens that
        // use the same activity-scoped model. activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!, viewModelFactory).get(RegistrationViewModel::class.java)

        // For example, EMAIL combines the text class with the email-address variation flag. A null
        // or unlisted type falls back to plain text.
        val inputType: Int = when (field?.type) {
            FieldType.PHONE -> InputType.TYPE_CLASS_PHONE
            FieldType.EMAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            FieldType.NUMBER -> InputType.TYPE_CLASS_NUMBER
            else -> InputType.TYPE_CLASS_TEXT
        }
        requireView().findViewById<TextInputLayout>(R.id.textInputLayout).editText?.inputType = inputType

        val fieldValue = field?.value
        // The hint text changes with whether a value is already present, and only a present value
        // is copied into the input.
        if (!fieldValue.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.hintTextView).text = getString(com.melranor8166.app.R.string.content_reg_field)
            requireView().findViewById<TextInputLayout>(R.id.textInputLayout).editText?.setText(field?.value)

        } else {
            requireView().findViewById<TextView>(R.id.hintTextView).text = getString(com.melranor8166.app.R.string.empty_reg_field)
        }

            val proceedButton : Button = requireView().findViewById(R.id.proceedButton)
            proceedButton.setOnClickListener {onClick()}
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(com.melranor8166.app.R.menu.menu_field, menu)
    }

    /**
     * The menu action and the button share onClick, so both apply the same empty-input check.
     */
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        com.melranor8166.app.R.id.action_proceed -> {
            onClick()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    private fun onClick() {
        val fieldValue = FieldUtils.getStringOfLayout(requireView().findViewById<TextInputLayout>(R.id.textInputLayout))
        if (fieldValue.isEmpty()) {
            context?.showReleaseToast(getString(com.melranor8166.app.R.string.data_input_hint))
        } else {
            // The parcelled field object is changed in place before it is passed on. If the field
            // is null, nothing is stored but the screen still exits.
            field?.value = fieldValue
            field?.let { viewModel.setCheckedField(it, isRegistrationCheck) }
            router.exit()
        }
    }
    companion object {
        private const val ARG_FIELD = "field"
        private const val ARG_IS_REG = "is registration"

        /**
         * The argument keys are private, so callers build arguments here and pass them to
         * newInstance.
         */
        fun fragmentBundle(signUpField: SignUpField?, isRegistrationCheck: Boolean) = Bundle().apply {
            putParcelable(ARG_FIELD, signUpField)
            putBoolean(ARG_IS_REG, isRegistrationCheck)
        }

        /**
         * If args is null, field stays null and the registration flag is false.
         */
        fun newInstance(args: Bundle?) = FieldCheckFragment().apply { arguments = args }
    }
}
