/*
 * Builds a registration screen whose form fields come from a view model, checks the input, walks
 * through verifying each field marked as needing it, and then submits the registration. The fields
 * observer fills `fields` and builds `layoutFields`. After that, `signUp` reads the entered values
 * into `registrationRequestParams`. While `currentVerificationCount` is below the size of
 * `verFields`, it opens a check screen for the next field. Each checked field the view model
 * delivers advances the counter and calls `signUp` again, until registration is sent. Any error
 * resets the counter, and typed values are saved to storage on stop and applied again when the
 * form is built or its view state is restored.
 */
package com.melranor.screens.account

import android.app.Activity
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewTreeObserver
import android.content.Intent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.melranor.ReferenceApplication
import com.melranor.api.storage.KeyType
import com.melranor.api.storage.KeyValueStorage
import com.melranor.api.storage.KeyValueStorageImpl
import com.melranor.cabinet_api.models.error.Error
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.reference.R
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.account.components.RegistrationViewModel
import com.melranor.utils.InternetThrowable
import com.melranor.utils.ValuesUtils
import com.melranor.utils.text.CheckOutUtils
import com.melranor.utils.text.ConditionsOnClickListener
import com.melranor.utils.text.SpannableUtils

import javax.inject.Inject

import ru.terrakok.cicerone.Router

/**
 * Also acts as a global layout listener on the scroll view, so it can record the scroll view's
 * height once.
 */
class RegistrationFragment : InjectAbstractFragment(), ViewTreeObserver.OnGlobalLayoutListener {

    private lateinit var router: Router
    /**
     * Read from default shared preferences just before registering, and kept so `onActivityResult`
     * can repeat the same request.
     */
    private var pushToken: String? = null
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var configProvider: ConfigProvider
    private var viewTreeObserver: ViewTreeObserver? = null
    private lateinit var viewModel: RegistrationViewModel
    private val fields = ArrayList<SignUpField>()
    /**
     * The subset of `fields` with `needVerification`, in the same order; this order is the order
     * in which fields are verified.
     */
    private val verFields = ArrayList<SignUpField>()
    /**
     * Built by `FieldUtils`; each layout's tag is cast to its `SignUpField` to get the field id.
     */
    private val layoutFields = ArrayList<TextInputLayout>()
    /**
     * Keyed by field id; filled by the input check and reused unchanged when a registration
     * request is repeated.
     */
    private val registrationRequestParams = HashMap<String, String>()
    /**
     * Index into `verFields` of the next field to verify; it goes back to 0 on any error.
     */
    private var currentVerificationCount = 0
    /**
     * Values returned by verification, keyed by field id, and passed to the input check on every
     * sign-up attempt.
     */
    private val updatedValues = HashMap<String, String>()
    /**
     * -1 means the height has not been recorded yet.
     */
    private var scrollHeight = -1
    private var goToPreviousScreen = false
    /**
     * With 2 fields to verify, a count of 1 gives true and the next field is checked; a count of 2
     * gives false and registration is sent.
     */
    private val isShowCheckScreen get() = currentVerificationCount != verFields.size
    private lateinit var storage : KeyValueStorage
    private var isOnStart = false
    private lateinit var appInfo: AppInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before `configProvider` is read two lines below.
        ReferenceApplication.getInstance().getInjector().inject(this)
        router = ReferenceApplication.getInstance().router
        storage = KeyValueStorageImpl.getInstance(context)
        appInfo = configProvider.config.settings.appInfo
        // Missing arguments fall back to false.
        goToPreviousScreen = arguments?.getBoolean(ARG_GO_TO_PREV_SCREEN) ?: false
        isOnStart = arguments?.getBoolean(ARG_IS_ON_START) ?: false
    }

    override fun getLayoutRes(): Int = R.layout.fragment_registration

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setText()
        // The observer is kept so the same instance can be removed in `onDestroyView`. Adding a
        // listener to an observer that is no longer alive throws, hence the `isAlive` check.
        viewTreeObserver = view.findViewById<ScrollView>(R.id.scrollView).viewTreeObserver
        viewTreeObserver?.let { vto ->
            if (vto.isAlive) {
                vto.addOnGlobalLayoutListener(this)
            }
        }
        setClickListeners()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity rather than the fragment, so the same instance is returned while
        // the activity lives.
        viewModel = ViewModelProviders.of(activity!!, viewModelFactory).get(RegistrationViewModel::class.java)
        // `REQ_INIT` is passed in so a failed init can be repeated with the same code from
        // `onActivityResult`.
        viewModel.init(REQ_INIT, isOnStart)
        // Only shows progress; the fields and error observers hide it.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            if (it == true) {
                showProgress()
            }
        })
        viewModel.fields.observe(viewLifecycleOwner, Observer { fields ->
            fields?.let {
                this.fields.clear()
                this.fields.addAll(it)
                // Values saved earlier, or null if none, are passed to the form builder so the new
                // form shows them.
                val savedState = storage.getMap(KeyType.regFields).orElse(null)
                val layout = view!!.findViewById<LinearLayout>(R.id.signUpFieldsLinearLayout)
                FieldUtils.createSingUpFieldForm(layout, this.fields, layoutFields, context!!, appInfo.showPhoneMask, appInfo.phoneMask, savedState)
                hideProgress()
                view!!.findViewById<Button>(R.id.signUpButton).visibility = View.VISIBLE
                // `verFields` is rebuilt from every new field list.
                processFields()
            }
        })

        viewModel.error.observe(viewLifecycleOwner, Observer {
            it?.let {
                // Opens network settings using the error's code as the request code. Only a code
                // equal to `REQ_INIT` or `REQ_REG` repeats a request on `RESULT_OK`.
                if (it is InternetThrowable) {
                    startActivityForResult(ValuesUtils.networkIntent(context), it.code)
                } else {
                    showError(it.message)
                }
                // Any failure restarts verification from the first field.
                resetCheckFields()
                hideProgress()
            }
        })
        // Field-level errors are shown on the matching inputs rather than in a dialog.
        viewModel.errors.observe(viewLifecycleOwner, Observer {
            setErrors(it)
            resetCheckFields()
            hideProgress()
        })
        viewModel.screenType.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it) {
                    ScreenType.VERIFICATION -> {
                        // Entered values are copied into `verFields` before bundling, so the
                        // verification screen receives them; `replaceScreen` takes this screen out
                        // of the back stack.
                        processVerificationFields()
                        val b = VerificationFragment.fragmentBundle(verFields, false)
                        router.replaceScreen(CiceroneScreens.VerificationScreen(b))
                    }
                    ScreenType.AUTO -> proceedWithoutVerification()
                    else -> {}
                }
            }
        })
        // Each checked field advances verification by one step through `onFieldReceive`.
        viewModel.checkedSignUpField.observe(viewLifecycleOwner, Observer {
            it?.let {
                onFieldReceive(it)
            }
        })
    }

    override fun onStop() {
        super.onStop()
        // Typed values are persisted on stop once the form has been built, so they survive leaving
        // the screen and are applied again when the form is built.
        if (layoutFields.isNotEmpty()) {
            storage.put(KeyType.regFields, prepareFieldsToSave())
        }
    }

    override fun onDestroyView() {
        viewTreeObserver?.let { vto ->
            if (vto.isAlive) {
                vto.removeOnGlobalLayoutListener(this)
            }
        }
        super.onDestroyView()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // When the view is first created, `layoutFields` may still be empty, so this does nothing.
        // In that case the saved values are applied later, when the fields observer builds the
        // form.
        storage.getMap(KeyType.regFields).ifPresent { restoreState(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Repeat the interrupted request once the user comes back
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_INIT -> viewModel.init(REQ_INIT, isOnStart)
                REQ_REG -> viewModel.registerInCabinet(registrationRequestParams, pushToken, REQ_REG)
            }
        }
    }

    private fun setClickListeners() {
        view?.let {
            it.findViewById<Button>(R.id.signUpButton).setOnClickListener {
                signUp()
            }
            it.findViewById<MaterialButton>(R.id.signInButton).setOnClickListener {
                router.replaceScreen(CiceroneScreens.LoginScreen(LoginFragment.fragmentBundle(false, isOnStart)))
            }
        }
    }

    /**
     * Called by the sign-up button and again after each verified field. Nothing happens if the
     * input check fails.
     */
    private fun signUp() {
        if (FieldUtils.checkSignUpFieldsInput(registrationRequestParams, layoutFields, view!!.findViewById<ScrollView>(R.id.scrollView), updatedValues)) {
            if (isShowCheckScreen) {
                showProgress()
                // With `verFields` holding two fields and a count of 0, the first field is checked
                // first.
                val field = verFields[currentVerificationCount]
                field.value = registrationRequestParams[field.id]
                router.navigateTo(
                    CiceroneScreens.FieldCheckScreen(
                        FieldCheckFragment.fragmentBundle(
                            field,
                            true
                        )
                    )
                )
            } else {
                // Stays null if the "pushToken" key was never stored.
                pushToken = PreferenceManager.getDefaultSharedPreferences(context!!).getString("pushToken", null)
                viewModel.registerInCabinet(registrationRequestParams, pushToken, REQ_REG)
            }
        }
    }

    /**
     * The counter is incremented before calling `signUp` again, so that call picks the next field,
     * or registers once all fields are checked.
     */
    private fun onFieldReceive(field: SignUpField) {
        showProgress()
        currentVerificationCount++
        updatedValues[field.id] = field.value
        signUp()
    }

    private fun showProgress() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
        view!!.findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
    }

    private fun hideProgress() {
        view!!.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        view!!.findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
    }

    /**
     * Shows or hides the sign-in button and the personal data text together.
     */
    private fun setVisibilityOnInput(visibility: Int) {
        view!!.findViewById<MaterialButton>(R.id.signInButton).visibility = visibility
        view!!.findViewById<TextView>(R.id.personalDataTextView).visibility = visibility
    }

    private fun processFields() {
        verFields.clear()
        val vFields = ArrayList(fields.filter { it.needVerification })
        verFields.addAll(vFields)
    }

    private fun processVerificationFields() {
        verFields.forEach { it.value = registrationRequestParams[it.id] }
    }

    /**
     * Exits back when the fragment was opened with the go-to-previous-screen flag, otherwise
     * replaces it with the profile screen. Either way, it then clears the view model.
     */
    private fun proceedWithoutVerification() {
        if (goToPreviousScreen) {
            router.exit()
        } else {
            router.replaceScreen(CiceroneScreens.ProfileScreen())
        }
        viewModel.clear()
    }

    override fun getTitle(): String {
        return getString(R.string.sign_up_title)
    }

    /**
     * The bottom navigation is hidden only when the screen is opened at start.
     */
    override fun hideBottomNavigationView(): Boolean {
        return isOnStart
    }

    override fun onBackPressed(): Boolean {
        return super.onBackPressed()
    }

    private fun setText() {
        val title = getString(R.string.by_pressing)
        val helpTitle = getString(R.string.terms)
        // Joins the two strings with a newline, with the second part underlined.
        val result = SpannableUtils.stringWithSecondUnderlinePart(title, helpTitle, "\n")
        view!!.findViewById<TextView>(R.id.personalDataTextView).text = result
        view!!.findViewById<TextView>(R.id.personalDataTextView).setOnClickListener(ConditionsOnClickListener(configProvider, true))
    }

    /**
     * Each layout gets the message of the first error with its field id, and layouts with no match
     * are left as they are. Because the loop yields `Unit`, the `?:` branch runs only when
     * `errors` is null, which clears the error from every layout.
     */
    private fun setErrors(errors: List<Error>?) {
        for (i in layoutFields.indices) {
            val layout = layoutFields[i]
            val id = (layout.tag as SignUpField).id
            errors?.let {
                for(error in errors) {
                    if (error.fieldId == id) {
                        CheckOutUtils.setErrorAndFocus(layout, view!!.findViewById<ScrollView>(R.id.scrollView), error.errorMessage)
                        break
                    }
                }
            } ?: CheckOutUtils.removeError(layout)
        }
    }

    /**
     * A null or empty message shows no dialog.
     */
    private fun showError(err: String?) {
        if (err != null && err.isNotEmpty()) {
            AlertDialog.Builder(context!!, R.style.AppCompatAlertDialogStyle).setTitle(getString(R.string.error)).setMessage(err).setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                dialog.dismiss()
            }.show()
        }
    }

    override fun onGlobalLayout() {
        // Returns early once the view is gone; the height is recorded only on the first layout
        // pass after the view exists.
        val scrollView = view?.findViewById<ScrollView>(R.id.scrollView) ?: return
        if (scrollHeight < 0) {
            scrollHeight = scrollView.height
        }
    }

    /**
     * Maps each field id to the current text of its layout; this is stored by `onStop`.
     */
    private fun prepareFieldsToSave() : Map<String, String> {
        val state = HashMap<String, String>()
        for (layout in layoutFields) {
            val id = (layout.tag as SignUpField).id
            state[id] = FieldUtils.getStringOfLayout(layout)
        }
        return state
    }

    /**
     * A field id missing from the saved map sets that input's text to null.
     */
    private fun restoreState(savedState: Map<String, String?>) {
        for (layout in layoutFields) {
            val id = (layout.tag as SignUpField).id
            val value = savedState[id]
            layout.editText?.setText(value)
        }
    }

    /**
     * Restarts verification, so the next sign-up checks every field in `verFields` again.
     */
    private fun resetCheckFields() {
        currentVerificationCount = 0
        updatedValues.clear()
    }

    companion object {
        private const val REQ_RC_SAVE = 51
        private val TAG = RegistrationFragment::class.java.simpleName
        private const val REQ_INIT = 320
        private const val REQ_REG = 321
        private const val ARG_GO_TO_PREV_SCREEN = "go to prev screen"
        private const val ARG_IS_ON_START = "is on start"
        /**
         * Both flags default to false; they are read back in `onCreate` under the same keys.
         */
        fun fragmentBundle(goToPreviousScreen: Boolean = false, isOnStart: Boolean = false): Bundle {
            val bundle = Bundle()
            bundle.putBoolean(ARG_GO_TO_PREV_SCREEN, goToPreviousScreen)
            bundle.putBoolean(ARG_IS_ON_START, isOnStart)
            return bundle
        }
        /**
         * Arguments may be null, and `onCreate` then treats both flags as false.
         */
        fun newInstance(args: Bundle?): RegistrationFragment {
            val fragment = RegistrationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
