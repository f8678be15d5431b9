/*
 * Runs code verification in one of two modes chosen by a boolean argument. In field mode it steps
 * through a list of SignUpField items. Each item sets the title, input type and resend timer. Each
 * true value from fieldVerified moves to the next item, and when the list runs out it replaces the
 * screen with the profile and clears the view model. In phone-login mode it shows an SMS-code
 * prompt and sends the typed code or a repeat request through the view model. One CountDownTimer
 * keeps the resend button disabled until it finishes, and it is cancelled when the view is
 * destroyed.
 */
package com.melranor.screens.account

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.melranor.ReferenceApplication
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.LoginFormType
import com.melranor.ext.showReleaseToast
import com.melranor.reference.R
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.account.components.RegistrationViewModel
import com.melranor.utils.Logger
import com.melranor.utils.text.KeyboardUtils

import javax.inject.Inject

import ru.terrakok.cicerone.Router

class VerificationFragment : InjectAbstractFragment() {

    /**
     * Scoped to the activity, so its LiveData and state outlive this fragment's view; it must be
     * set in onCreate before onActivityCreated adds observers.
     */
    private lateinit var viewModel : RegistrationViewModel

    @Inject
    lateinit var viewModelFactory : ViewModelProvider.Factory

    @Inject
    lateinit var configProvider: ConfigProvider

    /**
     * Filled from the arguments in onCreate and read by index through position.
     */
    private val fields = mutableListOf<SignUpField>()
    private lateinit var router: Router

    // форма входа телефоном
    private var isLogInByPhone = false

    /**
     * Index of the field being shown; only a true fieldVerified value moves it forward.
     */
    private var position = 0

    /**
     * Only one timer runs at a time, because startTimer cancels the previous one before creating a
     * new one.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Field being verified; it stays null in phone mode, and sendCode and sendCodeAgain do nothing
     * while it is null.
     */
    private var field: SignUpField? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReferenceApplication.getInstance().injector.inject(this)
        viewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(RegistrationViewModel::class.java)
        router = ReferenceApplication.getInstance().router

        // Clearing first stops a second onCreate on the same instance from adding the fields
        // twice.
        fields.clear()
        // Null entries are dropped; a missing list leaves fields empty, so createFromFields goes
        // straight to the profile.
        arguments?.getParcelableArrayList<SignUpField>(ARG_FIELDS)?.filterNotNull()?.let(fields::addAll)
        // Arguments must be set, as fragmentBundle does, or the !! throws.
        isLogInByPhone = arguments!!.getBoolean(IS_LOGIN_BY_PHONE, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (!isLogInByPhone) {
            // Shows the item at position 0, or moves to the profile at once if there are no
            // fields.
            createFromFields()

            requireView().findViewById<Button>(R.id.sendButton).setOnClickListener {
                sendCode()
            }

            requireView().findViewById<MaterialButton>(R.id.sendAgainButton).setOnClickListener {
                sendCodeAgain()
            }

            // The safe call skips the listener if the layout has no wrongButton; it opens the
            // field check screen for the current field.
            requireView().findViewById<TextView>(R.id.wrongButton)?.apply {
                setOnClickListener {
                    router.navigateTo(
                        CiceroneScreens.FieldCheckScreen(FieldCheckFragment.fragmentBundle(field, false)),
                    )
                }
            }
        } else {
            initLoginByPhone()
        }
    }

    /** Инициализируем фрагмент формы входа телефоном */
    private fun initLoginByPhone() {
        requireView().findViewById<TextView>(R.id.titleTextView).hint = getString(R.string.enter_code_from_sms)
        requireView().findViewById<Button>(R.id.sendButton).text = getString(R.string.log_in)
        val authType = configProvider.config.settings.appInfo.loginForm
        requireView().findViewById<Button>(R.id.switchLogInType).text = getString(R.string.enter_by_login)

        // PHONE means phone-only login, so the switch is hidden; any other value shows it.
        when(authType) {
            //Если вход только по телефону
            LoginFormType.PHONE ->
                requireView().findViewById<Button>(R.id.switchLogInType).isVisible = false
            else ->
                requireView().findViewById<Button>(R.id.switchLogInType).isVisible = true
        }

        // The countdown starts as soon as the form opens; a null delay leaves the resend button as
        // it is.
        startTimer(ReferenceApplication.getInstance().configProvider.config.settings.appInfo.phoneSignInCodeDelay)

        setLogInByPhoneClicks()
    }

    /** Устанавливаем обработчики кликов при входе по номеру телефона */
    private fun setLogInByPhoneClicks() {
        Logger.d(VerificationFragment::class.java.simpleName, "setLogInByPhoneClicks()")
        requireView().findViewById<TextView>(R.id.wrongButton)?.apply {
            setOnClickListener {
                router.navigateTo(
                    CiceroneScreens.LoginScreen(LoginFragment.fragmentBundle()),
                )
            }
        }

        requireView().findViewById<Button>(R.id.switchLogInType).setOnClickListener {
            switchLogInTypeScreen()
        }

        requireView().findViewById<Button>(R.id.sendButton).setOnClickListener {
            sendLogInCode()
        }

        requireView().findViewById<MaterialButton>(R.id.sendAgainButton).setOnClickListener {
            sendCodeRepeat()
        }
    }

    private fun switchLogInTypeScreen() {
        // Goes back to the login screen with loginFormType set to "LOGIN_PHONE".
        router.navigateTo(CiceroneScreens.LoginScreen(LoginFragment.fragmentBundle(loginFormType = "LOGIN_PHONE")))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Observers are bound to viewLifecycleOwner, so they stop with the view; a null value
        // hides the progress bar like false.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading == true) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            }
        })

        // Null errors are ignored, and the toast shows only while a context is attached.
        viewModel.error.observe(viewLifecycleOwner, Observer { throwable ->
            throwable?.let {
                context?.also { ctx ->
                    ctx.showReleaseToast(it.message)
                }
            }
        })

        // With two fields, the first true value sets position to 1 and shows the second field; the
        // next sets it to 2, which equals the size, so the profile opens.
        viewModel.fieldVerified.observe(viewLifecycleOwner, Observer { isVerified ->
            if (isVerified == true) {
                position += 1
                createFromFields()
            }
        })

        // Any non-null value resends the code for the current field and restarts its timer.
        viewModel.checkedVerifiedField.observe(viewLifecycleOwner, Observer { verifiedField ->
            verifiedField?.let { sendCodeAgain() }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops ticks that would otherwise call requireView after the view is gone.
        cancelTimer()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only successful results retry; the request codes are the ones passed to the view model
        // with each send.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_SEND -> {
                    sendCode()
                }
                REQ_SEND_AGAIN -> {
                   sendCodeAgain()
                }
            }
        }
    }

    override fun getTitle(): String {
        return getString(R.string.verification)
    }

    private fun sendCodeAgain() {
        if (field != null) {

            // field.time can be null, and startTimer then returns without touching the button.
            viewModel.sendCodeAgain(field!!.id, field!!.value, REQ_SEND_AGAIN)
            startTimer(field!!.time)
        }
    }

    private fun sendCodeRepeat() {
        // Phone mode has no current field, so the delay comes from the app config.
        viewModel.sendCodeRepeat()
        startTimer(ReferenceApplication.getInstance().configProvider.config.settings.appInfo.phoneSignInCodeDelay)
    }

    private fun sendCode() {
        if (field != null) {
            // The text is null if the layout has no EditText, and it is passed on as it is.
            val inputCode = requireView().findViewById<TextInputLayout>(R.id.textInputLayout).editText?.text?.toString()
            viewModel.sendCode(inputCode, field!!.id, field!!.value, REQ_SEND)
        }
        // The keyboard is hidden even when no field is set.
        KeyboardUtils.hideKeyboard(activity)
    }

    private fun sendLogInCode() {
        Logger.d(VerificationFragment::class.java.simpleName, "sendLogInCode()")
        val inputCode = requireView().findViewById<TextInputLayout>(R.id.textInputLayout).editText?.text?.toString()
        viewModel.sendLogInCode(inputCode)
        KeyboardUtils.hideKeyboard(activity)
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
    }

    private fun createFromFields() {
        if (position < fields.size) {
            setCurrentField(fields[position])
        } else {
            router.replaceScreen(CiceroneScreens.ProfileScreen())
            // Called after navigation, so the next registration starts from a clean view model.
            viewModel.clear()
        }
    }

    private fun setCurrentField(field: SignUpField) {
        this.field = field

        // An empty title falls back to the hint formatted with the field's value.
        if (field.title.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.titleTextView).text = field.title
        } else {
            requireView().findViewById<TextView>(R.id.titleTextView).text = getString(R.string.verification_hint, field.value)
        }

        if (field.time != null) {
            startTimer(field.time)
        }

        // Sets the input type of the layout from field.type, then focuses its EditText with the
        // keyboard open.
        FieldUtils.setFieldType(field.type, requireView().findViewById<TextInputLayout>(R.id.textInputLayout))
        KeyboardUtils.showKeyboard(activity, requireView().findViewById<TextInputLayout>(R.id.textInputLayout).editText)
    }

    private fun startTimer(time: Int?) {
        if (time == null)
            return

        // Disables resend and shows the countdown before the timer starts.
        requireView().findViewById<MaterialButton>(R.id.sendAgainButton).isEnabled = false
        requireView().findViewById<TextView>(R.id.timeTextView).isVisible = true
 
        cancelTimer()

        // Seconds are turned into milliseconds with one-second ticks; for example, 60 becomes
        // 60000 ms.
        countDownTimer = object : CountDownTimer((time * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 59400 ms left shows 59 seconds and picks the
                // plural form for 59.
                val secondsUntilFinished = millisUntilFinished / 1000
                requireView().findViewById<TextView>(R.id.timeTextView).text =
                    resources.getQuantityString(R.plurals.after_some_time, secondsUntilFinished.toInt(), secondsUntilFinished)
            }

            // When the countdown ends, it hides itself and enables resend again.
            override fun onFinish() {
                requireView().findViewById<TextView>(R.id.timeTextView).isVisible = false
                requireView().findViewById<MaterialButton>(R.id.sendAgainButton).isEnabled = true
            }
        }.start()
    }

    override fun onBackPressed(): Boolean {
        // Clears the shared view model before default back handling, so an unfinished flow leaves
        // no state behind.
        viewModel.clear()
        return super.onBackPressed()
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_verification
    }

    companion object {
        private const val ARG_FIELDS = "cabinetFields"
        private const val IS_LOGIN_BY_PHONE = "isLogInByPhone"

        /**
         * Let onActivityResult tell a code submission apart from a resend.
         */
        private const val REQ_SEND = 340
        private const val REQ_SEND_AGAIN = 341

        /**
         * Builds the arguments that onCreate reads under the same keys.
         */
        fun fragmentBundle(fields: ArrayList<SignUpField>, isLogInByPhone: Boolean): Bundle {
            return Bundle().apply {
                putParcelableArrayList(ARG_FIELDS, fields)
                putBoolean(IS_LOGIN_BY_PHONE, isLogInByPhone)
            }
        }

        /**
         * args should come from fragmentBundle, since onCreate requires the login-mode flag in the
         * arguments.
         */
        fun newInstance(args: Bundle?): VerificationFragment {
            val fragment = VerificationFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
