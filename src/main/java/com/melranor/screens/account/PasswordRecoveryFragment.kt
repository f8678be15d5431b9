/*
 * Shows a password recovery form whose fields come from the view model, submits it, and reacts to
 * the results the view model publishes. onCreate injects dependencies and reads the start flag.
 * onActivityCreated gets the view model, asks it for the fields, and observes loading, fields,
 * messages, actions and errors. Received fields are copied into recoveryFields and rendered into
 * inputLayouts. On send, the inputs are checked and passed with params to the recovery request. An
 * InternetThrowable starts another activity for a result, and an OK result repeats the load or the
 * send only when the request code equals REQ_INIT or REQ_RECOVER.
 */
package com.melranor.screens.account

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.textfield.TextInputLayout
import com.melranor.ReferenceApplication
import com.melranor.actions.Action
import com.melranor.actions.ActionHandler
import com.melranor.actions.ActionType
import com.melranor.api.responses.ActionToPerform
import com.melranor.cabinet_api.models.response.MessageResponseData
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.ext.hideKeyboard
import com.melranor.reference.R
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.account.components.PasswordRecoveryViewModel
import com.melranor.utils.InternetThrowable
import com.melranor.utils.ValuesUtils
import com.melranor.utils.text.CheckOutUtils

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_password_recovery.*

import ru.terrakok.cicerone.Router

class PasswordRecoveryFragment : InjectAbstractFragment() {
    override fun getLayoutRes() = R.layout.fragment_password_recovery

    private lateinit var viewModel: PasswordRecoveryViewModel

    @Inject
    lateinit var configProvider: ConfigProvider

    /**
     * Read from the arguments in onCreate; it is also what hideBottomNavigationView returns.
     */
    private var isOnStart = false

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private lateinit var router: Router

    private lateinit var appInfo: AppInfo

    override fun getTitle() = getString(R.string.password_recovery)

    override fun hideBottomNavigationView() = isOnStart

    /**
     * Replaced as a whole on each fields emission, then rendered by createRecoveryForm.
     */
    private val recoveryFields = mutableListOf<SignUpField>()

    /**
     * Filled by FieldUtils when the form is built, and later used for input checks and field error
     * lookup.
     */
    private val inputLayouts = mutableListOf<TextInputLayout>()

    /**
     * Kept across calls so a send repeated from onActivityResult uses the same map as the last
     * click.
     */
    private val params: MutableMap<String, String> = mutableMapOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
        appInfo = configProvider.config.settings.appInfo

        // Missing arguments or a missing key both give false.
        isOnStart = arguments?.getBoolean(ARG_IS_ON_START, false) ?: false
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory)[PasswordRecoveryViewModel::class.java]

        // Uses the same code that onActivityResult checks to repeat this load.
        viewModel.init(REQ_INIT)

        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            // A null value is treated as not loading and hides the progress view.
            if (it != null && it) {
                progressView.visibility = View.VISIBLE
            } else {
                progressView.visibility = View.GONE
            }
        })

        viewModel.fields.observe(viewLifecycleOwner, Observer {
            if (it?.fields != null) {
                // Clearing first makes a repeated emission replace the old list instead of adding
                // to it.
                recoveryFields.clear()
                recoveryFields.addAll(it.fields)
                createRecoveryForm()
            }
        })

        viewModel.message.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Pressing OK closes the dialog and leaves the screen through the router.
                showMessageDialog(it, DialogInterface.OnClickListener { dialogInterface, i ->
                    dialogInterface.cancel()
                    router.exit()
                })
            }
        })

        viewModel.actionToPerform.observe(viewLifecycleOwner, Observer { actionToPerform ->
            performAction(actionToPerform)
        })

        // Only InternetThrowable is handled here. Its code becomes the request code, so a later OK
        // result triggers a retry only if that code is 340 or 341.
        viewModel.error.observe(viewLifecycleOwner, Observer { throwable ->
            if (throwable is InternetThrowable) startActivityForResult(ValuesUtils.networkIntent(context), throwable.code)
        })

        sendButton.setOnClickListener { recoveryClick() }
    }


    private fun performAction(actionToPerform: ActionToPerform?) {
        // Throws when either the action or its type is null, so a null emission crashes the
        // observer.
        actionToPerform?.type?: throw Throwable("ActionToPerform.type is null")
        openAction(actionToPerform)
    }

    private fun openAction(actionToPerform: ActionToPerform) {
        val actionType = ActionType.getActionType(actionToPerform.type)
        val param = actionToPerform.param

        ActionHandler.handleAction(Action(actionType, param, false, null), context)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, or an unknown request code, does nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_INIT -> {
                    viewModel.init(REQ_INIT)
                }
                REQ_RECOVER -> {
                    viewModel.recoverPassword(params, REQ_RECOVER)
                }
            }
        }
    }


    private fun recoveryClick() {
        // Sends only when the check over inputLayouts passes. params is the map given to that
        // check and then to the request.
        if (FieldUtils.checkSignUpFieldsInput(params, inputLayouts, scrollView)) {
            activity?.hideKeyboard()
            viewModel.recoverPassword(params, REQ_RECOVER)
        }
    }

    private fun createRecoveryForm() {
        // An empty field list returns to the login screen instead of showing an empty form.
        if (recoveryFields.isEmpty()) {
            router.backTo(CiceroneScreens.LoginScreen())
        } else {
            // When the fragment has no context, the form is not built.
            context?.let {
                FieldUtils.createSingUpFieldForm(recoveryFieldsLayout, recoveryFields, inputLayouts,
                        it, appInfo.showPhoneMask,null)
            }
        }
    }

    private fun setErrorToField(errorsList: List<MessageResponseData.ResponseErrors>?) {
        if (errorsList != null) {
            // Matches each server error to the layout whose tag holds a SignUpField with the same
            // id. Errors with no matching layout are skipped.
            errorsList.forEach { error ->
                val editText = inputLayouts.firstOrNull { (it.tag as? SignUpField)?.id == error.fieldId }
                if (editText != null) {
                    CheckOutUtils.setErrorAndFocus(editText, scrollView, error.errorMessage)
                }
            }
        }
    }

    internal fun showMessageDialog(message: String, listener: DialogInterface.OnClickListener) {
        // Nothing is shown when the fragment has no context.
        context?.let {
            AlertDialog.Builder(it, R.style.AppCompatAlertDialogStyle)
                    .setMessage(message)
                    .setPositiveButton(getString(R.string.ok), listener)
                    .show()
        }
    }

    companion object {

        private const val ARG_IS_ON_START = "is on start"

        /**
         * Request codes shared by the view model calls and onActivityResult. They must stay
         * different so a retry repeats the right call.
         */
        private const val REQ_INIT = 340
        private const val REQ_RECOVER = 341

        /**
         * Builds the arguments that newInstance attaches and that onCreate reads back.
         */
        fun fragmentBundle(isOnStart: Boolean): Bundle {
            val arguments = Bundle()

            arguments.putBoolean(ARG_IS_ON_START, isOnStart)
            return arguments

        }

        fun newInstance(args: Bundle?): PasswordRecoveryFragment {
            val instance = PasswordRecoveryFragment()
            instance.arguments = args
            return instance
        }

    }

}
