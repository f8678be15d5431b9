/*
 * Shows the sign-in screen and sends what the user enters, or a social-network token, to
 * LoginViewModel, whose LiveData outputs drive the progress bar, error dialogs, the skip button
 * and navigation. onCreate chooses the form type and fills the field list, onViewCreated turns
 * that list into inputs and wires the buttons, and onActivityCreated creates the view model and
 * its observers; click handlers use the view model only later, after it exists. Facebook results
 * arrive through a registered callback, while VK, OK, network-retry and stored-credential results
 * arrive in onActivityResult by request code. The last social token, network type and user id are
 * kept in fields so a REQ_NETWORK retry can send them again.
 */
package com.melranor.screens.account

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.credentials.Credential
import com.google.android.gms.auth.api.credentials.CredentialRequest
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.safetynet.SafetyNetApi
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.textfield.TextInputLayout
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.FieldType
import com.melranor.api.storage.KeyType
import com.melranor.api.storage.KeyValueStorageImpl
import com.melranor.cabinet_api.CabinetApiClient
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.configModel.modelItems.LoginFormType
import com.melranor.configModel.modelItems.SocialNetworkType
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.account.components.LoginViewModel
import com.melranor.screens.web.WebStaticFragment
import com.melranor.utils.InternetThrowable
import com.melranor.utils.Logger
import com.melranor.utils.RequestCodes
import com.melranor.utils.ValuesUtils
import com.melranor.utils.check_providers.InstagramCheckProvider
import com.melranor.utils.text.KeyboardUtils
import com.vk.sdk.VKSdk

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_login.view.*

import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.util.OkAuthType
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.support.SupportAppScreen

/**
 * Класс экрана, содержащий форму авторизации пользователя
 */
class LoginFragment : InjectAbstractFragment() {

    /**
     * Taken from the application in onCreate; every screen change here, including the result of a
     * sign-in, goes through it.
     */
    private lateinit var router: Router

    /**
     * Created in onCreate, before bindFacebook registers its callback in onViewCreated;
     * onActivityResult forwards every result to it so the Facebook SDK can deliver its login
     * outcome.
     */
    private lateinit var callbackManager: CallbackManager

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var configProvider: ConfigProvider

    private lateinit var viewModel: LoginViewModel

    /**
     * Read from the arguments; hides the bottom navigation, is passed to the view model, and is
     * forwarded to the registration, recovery and switched login screens.
     */
    private var isOnStart: Boolean = false
    /**
     * Set only when OK appears in networkTypes; the OK button's click uses a safe call, so it does
     * nothing while this is null.
     */
    private var odnoklassniki: Odnoklassniki? = null
    /**
     * Type and id of the last social sign-in, kept so that a REQ_NETWORK retry resends the same
     * request; an OK sign-in sets the id to null.
     */
    private var type: SocialNetworkType? = null
    private var internalId: String? = null
    /**
     * Filled from the stored deliveryInfo map ("phone" and "email" keys) and passed along with
     * every sign-in request; they stay null when that map is absent.
     */
    internal var savedPhone: String? = null
    internal var savedEmail: String? = null
    private var credentialRequest: CredentialRequest? = null
    /**
     * Read from the default shared preferences key "pushToken" before each form sign-in; social
     * sign-ins send whatever value was last read, which is null until the first form submission.
     */
    internal var pushToken: String? = null
    /**
     * Set only after a successful reCAPTCHA check, so it stays null when reCAPTCHA is disabled;
     * once set, later REQ_INIT requests reuse it.
     */
    internal var recaptchaToken: String? = null
    private lateinit var appInfo: AppInfo
    /**
     * Empty until a social sign-in succeeds; a REQ_NETWORK retry sends it as it is.
     */
    private var token: String = ""
    /**
     * Decides in proceedWithoutVerification whether a finished sign-in leaves this screen with
     * router.exit() or replaces it with the profile screen.
     */
    private var goToPreviousScreen: Boolean = false

    /**
     * Describes the inputs to build; refilled by makeFields and turned into views by FieldUtils in
     * onViewCreated.
     */
    private val fields: MutableList<SignUpField> = ArrayList()
    /**
     * Holds the created inputs, which are read back by position: index 0 is the login or phone
     * input and index 1 the password input, matching the order in which makeFields adds them.
     */
    internal val layoutFields: MutableList<TextInputLayout> = ArrayList()

    /**
     * Set by makeFields; chooses between phone and login/password requests in logInRequest and
     * which switch button setClickListeners shows.
     */
    private var currentFormType: LoginFormType = LoginFormType.LOGIN
    private var loginFieldType = FieldType.TEXT

    /**
     * Read from the config on each access, so it is null when the profile section is missing.
     */
    private val networkTypes: List<SocialNetworkType>?
        get() = configProvider.config.settings.appInfo.profile?.networkTypes

    /**
     * Handed to FieldUtils.checkSignUpFieldsInput on each log-in click; nothing else in this class
     * reads it.
     */
    internal val loginRequestParams: MutableMap<String, String> = HashMap()

    override fun getLayoutRes(): Int
        = com.melranor8166.app.R.layout.fragment_login

    override fun getTitle(): String
        = getString(com.melranor8166.app.R.string.sing_in)

    /**
     * Injection has to come first, because configProvider is read right after it for appInfo and
     * for the fallback form type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
        callbackManager = CallbackManager.Factory.create()
        appInfo = configProvider.config.settings.appInfo

        // Missing arguments, or missing keys, leave both flags false.
        goToPreviousScreen = arguments?.getBoolean(ARG_GO_TO_PREV_SCREEN, false) ?: false
        isOnStart = arguments?.getBoolean(ARG_IS_ON_START, false) ?: false

        // An unknown or empty form type falls back to the configured one
        arguments?.getString(ARG_LOGIN_FORM_TYPE)?.also {
            // Each matched string builds its fields and returns from onCreate, which skips the
            // fallback below; for example, fragmentBundle(loginFormType = "PHONE_LOGIN") yields a
            // single phone field.
            when (it) {
                "LOGIN" -> {
                    makeFields(LoginFormType.LOGIN)
                    return
                }
                "PHONE" -> {
                    makeFields(LoginFormType.PHONE)
                    return
                }
                "LOGIN_PHONE" -> {
                    makeFields(LoginFormType.LOGIN_PHONE)
                    return
                }
                "PHONE_LOGIN" -> {
                    makeFields(LoginFormType.PHONE_LOGIN)
                    return
                }
            }
        }
        makeFields(configProvider.config.settings.appInfo.loginForm)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        credentialRequest = CredentialRequest.Builder()
            .setPasswordLoginSupported(true)
            .build()
        // Scoped to this fragment through the injected factory, so the same view model instance,
        // and its LiveData state, outlives view recreation.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[LoginViewModel::class.java]
        viewModel.setOnStart(isOnStart)

        // All observers are tied to viewLifecycleOwner, so they stop when the view is destroyed; a
        // null value counts as false here.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it == true) {
                requireView().progressBar.visibility = View.VISIBLE
            } else {
                requireView().progressBar.visibility = View.GONE
            }
        })

        // An InternetThrowable opens the network settings screen with its code as the request
        // code, so that if the code is REQ_NETWORK or REQ_INIT, a RESULT_OK return makes
        // onActivityResult repeat the matching request; other errors are shown once and then
        // cleared so they are not shown again.
        viewModel.error.observe(viewLifecycleOwner, Observer<Throwable?> {
            if (it != null) {
                if (it is InternetThrowable) {
                    val intent = ValuesUtils.networkIntent(context)
                    startActivityForResult(intent, it.code)
                } else {
                    showError(it.message)
                    viewModel.clearError()
                }
            }
        })

        // A completed sign-in leaves the screen the same way for every sign-in method.
        viewModel.loginComplete.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it == true) proceedWithoutVerification()
        })

        viewModel.showSkip.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it == true) {
                requireView().skipButton.visibility = View.VISIBLE
            } else {
                requireView().skipButton.visibility = View.GONE
            }
        })

        // makeFields refills only the field list and currentFormType; the input views are created
        // from that list in onViewCreated.
        viewModel.formType.observe(viewLifecycleOwner, Observer<LoginFormType> {
            makeFields(it)
        })

        // Replacing rather than pushing keeps this login screen out of the back stack.
        viewModel.screen.observe(viewLifecycleOwner, Observer<SupportAppScreen?> {
            router.replaceScreen(it)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Builds one input per entry of fields inside fieldsLinearLayout, with the configured
        // phone mask options, and hands over layoutFields so the inputs can be read back by
        // position; context!! throws if the fragment is detached.
        FieldUtils.createSingUpFieldForm(requireView().fieldsLinearLayout, fields, layoutFields, context!!, appInfo.showPhoneMask, appInfo.phoneMask)

        val instance = CabinetApiClient.getInstance()
        // The recovery button follows the API client flag here, but setClickListeners hides it
        // again for the PHONE_LOGIN form.
        if (instance.isShowPasswordRecovery) {
            requireView().recoveryButton.visibility = View.VISIBLE
        } else {
            requireView().recoveryButton.visibility = View.GONE
        }

        if (configProvider.config.settings.appInfo.showRegisterProfileButton) {
            requireView().registrationButton.visibility = View.VISIBLE
            requireView().registration_hint.visibility = View.VISIBLE
        } else {
            requireView().registrationButton.visibility = View.GONE
            requireView().registration_hint.visibility = View.GONE
        }
        // Both steps need the view, and setClickListeners also reads the currentFormType that
        // onCreate set.
        fillSocialNetworks()
        setClickListeners()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwarded before the resultCode check, so the Facebook SDK sees cancelled results as
        // well as successful ones.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_RC_READ -> {
                    // The retrieved credential goes through the same password sign-in as a form
                    // submission.
                    val credential: Credential? = data?.getParcelableExtra(Credential.EXTRA_KEY)
                    onCredentialRetrieved(credential)
                }
                // Repeats the last social sign-in with the stored token, type and id, for example
                // after the user comes back from the network settings screen.
                REQ_NETWORK -> {
                    viewModel.logInCabinet(
                        token, type, internalId, pushToken, savedPhone, savedEmail,
                        REQ_NETWORK
                    )
                }
                // A VK result carries the access token and user id under RequestCodes.ACCESS_TAG
                // and ID_TAG; a result without data is ignored.
                RequestCodes.VK_CODE -> if (data != null) {
                    token = data.getStringExtra(RequestCodes.ACCESS_TAG)
                    internalId = data.getStringExtra(RequestCodes.ID_TAG)
                    type = SocialNetworkType.VK
                    viewModel.logInCabinet(
                        token, type, internalId, pushToken, savedPhone, savedEmail,
                        REQ_NETWORK
                    )
                }
                // An OK result carries only a token, so any id left from an earlier sign-in is
                // cleared.
                RequestCodes.OK_CODE -> if (data != null) {
                    token = data.getStringExtra(RequestCodes.ACCESS_TAG)
                    internalId = null
                    type = SocialNetworkType.OK
                    viewModel.logInCabinet(
                        token, type, internalId, pushToken, savedPhone, savedEmail,
                        REQ_NETWORK
                    )
                }
                // Rereads the login and password inputs by position and sends them again with the
                // stored push token and reCAPTCHA token.
                REQ_INIT -> {
                    val login =
                        FieldUtils.getStringOfLayout(layoutFields[0])
                    val password =
                        FieldUtils.getStringOfLayout(layoutFields[1])
                    viewModel.logInCabinet(
                        login,
                        password,
                        pushToken,
                        savedPhone,
                        savedEmail,
                        recaptchaToken,
                        REQ_INIT
                    )
                }
            }
        } else {
            // Every result that is not RESULT_OK, from any source, is only logged.
            Logger.e(TAG, "Credential Read: NOT OK")
        }
    }

    override fun onStart() {
        super.onStart()
        // Clears a progress bar left visible by a social button click when the screen comes back
        // from the external sign-in.
        requireView().progressBar.visibility = View.GONE
    }

    override fun hideBottomNavigationView(): Boolean {
        return isOnStart
    }

    /**
     * Starts the Play services resolution UI from the activity with the given request code; if the
     * intent cannot be sent, the failure is only logged.
     */
    private fun resolveResult(rae: ResolvableApiException, requestCode: Int) {
        try {
            rae.startResolutionForResult(activity, requestCode)
        } catch (e: IntentSender.SendIntentException) {
            Logger.e(TAG, "Failed to send resolution.", e)
        }
    }


    /**
     * A credential without an account type is a password credential; a null credential also passes
     * this check, but signInWithPassword then sends nothing because both values are null.
     */
    private fun onCredentialRetrieved(credential: Credential?) {
        if (credential?.getAccountType() == null) {
            signInWithPassword(credential?.id, credential?.password)
        }
    }

    /**
     * Sends a REQ_INIT request only when both the login and the password are non-empty; otherwise
     * nothing happens.
     */
    private fun signInWithPassword(login: String?, password: String?, saveCredentials: Boolean = false) {
        if (!login.isNullOrEmpty() && !password.isNullOrEmpty()) {
            viewModel.logInCabinet(
                login, password, pushToken, savedPhone, savedEmail, recaptchaToken,
                REQ_INIT
            )
        }
    }

    /**
     * LOGIN and LOGIN_PHONE build the same two fields (login with the configured keyboard type,
     * then password), and PHONE and PHONE_LOGIN build the same single phone field; what tells the
     * pairs apart is the switch button and the button labels set in setClickListeners.
     */
    private fun makeFields(type: LoginFormType) {
        fields.clear()
        currentFormType = type
        loginFieldType = configProvider.config.settings.appInfo.loginFieldKeyboardType
        Logger.d(TAG, type.toString())

        when (type) {
            LoginFormType.LOGIN -> {
                fields.add(
                    SignUpField(
                        "",
                        loginFieldType,
                        getString(com.melranor8166.app.R.string.form_field_name),
                        true
                    )
                )
                fields.add(
                    SignUpField(
                        "",
                        FieldType.PASSWORD,
                        getString(com.melranor8166.app.R.string.password_input_hint),
                        true
                    )
                )
            }
            LoginFormType.PHONE -> {
                fields.add(
                    SignUpField(
                        "",
                        FieldType.PHONE,
                        getString(com.melranor8166.app.R.string.form_field_phone),
                        true
                    )
                )
            }
            LoginFormType.LOGIN_PHONE -> {
                fields.add(
                    SignUpField(
                        "",
                        loginFieldType,
                        getString(com.melranor8166.app.R.string.form_field_name),
                        true
                    )
                )
                fields.add(
                    SignUpField(
                        "",
                        FieldType.PASSWORD,
                        getString(com.melranor8166.app.R.string.password_input_hint),
                        true
                    )
                )
            }
            LoginFormType.PHONE_LOGIN -> {
                fields.add(
                    SignUpField(
                        "",
                        FieldType.PHONE,
                        getString(com.melranor8166.app.R.string.form_field_phone),
                        true
                    )
                )
            }
        }
    }

    /**
     * Refreshes the push token and delivery info, then sends either a phone request or a
     * login/password request depending on currentFormType; both use REQ_INIT so a network retry
     * can repeat them.
     */
    internal fun logInRequest() {
        val sharedPreference = PreferenceManager.getDefaultSharedPreferences(context)
        pushToken = sharedPreference.getString("pushToken", null)
        val userDevInfoOpt =
            KeyValueStorageImpl.getInstance(context).getMap(KeyType.deliveryInfo)
        if (userDevInfoOpt.isPresent) {
            savedPhone = userDevInfoOpt.get()["phone"]
            savedEmail = userDevInfoOpt.get()["email"]
        }

        if (currentFormType == LoginFormType.PHONE || currentFormType == LoginFormType.PHONE_LOGIN) {
            // The entered phone is stored under KeyType.phoneNumber before the request is sent, so
            // it is kept even if the request fails.
            KeyValueStorageImpl.getInstance(context).put(
                KeyType.phoneNumber, FieldUtils.getStringOfLayout(layoutFields[0])
            )

            viewModel.logInByPhone(FieldUtils.getStringOfLayout(layoutFields[0]), REQ_INIT)
        } else {
            val login =
                FieldUtils.getStringOfLayout(layoutFields[0])
            val password =
                FieldUtils.getStringOfLayout(layoutFields[1])

            viewModel.logInCabinet(
                login,
                password,
                pushToken,
                savedPhone,
                savedEmail,
                recaptchaToken,
                REQ_INIT
            )
        }
    }

    private fun setClickListeners() {
        requireView().registrationButton.setOnClickListener {
            router.navigateTo(
                CiceroneScreens.RegistrationScreen(
                    RegistrationFragment.fragmentBundle(false, isOnStart)
                )
            )
        }

        // Only the two combined form types get a switch button; LOGIN and PHONE hide it.
        when (currentFormType) {
            LoginFormType.LOGIN_PHONE -> {
                requireView().switchLogInFormType.visibility = View.VISIBLE
                requireView().switchLogInFormType.text = getText(com.melranor8166.app.R.string.enter_by_phone)

                // The switch replaces this screen with a new LoginFragment of the other form type.
                // That screen keeps this screen's goToPreviousScreen and isOnStart flags.
                requireView().switchLogInFormType.setOnClickListener {
                    router.replaceScreen(
                        CiceroneScreens.LoginScreen(
                            fragmentBundle(
                                goToPreviousScreen = goToPreviousScreen, isOnStart = isOnStart, loginFormType = "PHONE_LOGIN"
                            )
                        )
                    )
                }

                // The log-in button label follows the form: a login label for LOGIN_PHONE, a
                // send-SMS label for PHONE_LOGIN.
                requireView().logInButton.text = getString(com.melranor8166.app.R.string.entrance_by_login)
            }
            LoginFormType.PHONE_LOGIN -> {
                requireView().switchLogInFormType.visibility = View.VISIBLE
                requireView().switchLogInFormType.text = getText(com.melranor8166.app.R.string.enter_by_login)

                requireView().switchLogInFormType.setOnClickListener {
                    router.replaceScreen(
                        CiceroneScreens.LoginScreen(
                            fragmentBundle(
                                goToPreviousScreen = goToPreviousScreen, isOnStart = isOnStart, loginFormType = "LOGIN_PHONE"
                            )
                        )
                    )
                }

                requireView().logInButton.text = getString(com.melranor8166.app.R.string.send_sms)

                // A phone sign-in has no password to recover, so this overrides the visibility set
                // in onViewCreated.
                requireView().recoveryButton.visibility = View.GONE
            }
            else -> {
                requireView().switchLogInFormType.visibility = View.GONE
            }
        }

        // Validates the inputs first; if they pass, it either asks for a reCAPTCHA token before
        // sending or sends right away.
        requireView().logInButton.setOnClickListener {
            KeyboardUtils.hideKeyboard(activity)
            val params: MutableMap<String, String?>? = null
            val check = FieldUtils.checkSignUpFieldsInput(
                loginRequestParams, layoutFields, null
            )
            if (check) {
                val sharedPreference =
                    PreferenceManager.getDefaultSharedPreferences(context)
                pushToken = sharedPreference.getString("pushToken", null)
                // reCAPTCHA runs asynchronously: a non-empty token is stored and the request is
                // sent, an empty token shows an error, and a failure shows the status code text
                // for an ApiException or the exception message otherwise.
                if (configProvider.config.settings.appInfo.enable_recaptcha) {
                    SafetyNet.getClient(context!!).verifyWithRecaptcha(
                            configProvider.config.settings.appInfo.recaptcha_public
                    ).addOnSuccessListener(object : OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse> {
                        override fun onSuccess(response: SafetyNetApi.RecaptchaTokenResponse) {
                            val userResponseToken = response.tokenResult
                            if (userResponseToken != null && userResponseToken.isNotEmpty()) {
                                recaptchaToken = userResponseToken
                                logInRequest()
                            } else {
                                showError("Invalid captcha")
                            }
                        }
                    }).addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            if (e is ApiException) {
                                showError("Error: " + CommonStatusCodes.getStatusCodeString(e.getStatusCode()))
                            } else {
                                showError("Error: " + e.message)
                            }
                        }
                    })
                } else {
                    logInRequest()
                }

                // Runs right after the request was sent, or while reCAPTCHA is still pending;
                // logInRequest reads the same delivery info itself, so the request never depends
                // on this step.
                val userDevInfoOpt =
                    KeyValueStorageImpl.getInstance(context).getMap(KeyType.deliveryInfo)
                if (userDevInfoOpt.isPresent) {
                    savedPhone = userDevInfoOpt.get()["phone"]
                    savedEmail = userDevInfoOpt.get()["email"]
                }
            }
        }

        // Opens password recovery and keeps the isOnStart flag.
        requireView().recoveryButton.setOnClickListener {
            router.navigateTo(
                CiceroneScreens.PasswordRecoveryScreen(
                    PasswordRecoveryFragment.fragmentBundle(isOnStart)
                )
            )
        }

        requireView().skipButton.setOnClickListener {
            // The view model decides what skipping leads to; any resulting screen arrives through
            // the screen observer.
            viewModel.skipAuth()
        }
    }

    /**
     * With goToPreviousScreen set, the user returns to the screen that opened the login; otherwise
     * the login screen is replaced by the profile.
     */
    private fun proceedWithoutVerification() {
        if (goToPreviousScreen)
            router.exit()
        else
            router.replaceScreen(CiceroneScreens.ProfileScreen())
    }

    /**
     * Null or empty messages are ignored, so callers can pass an exception's message without
     * checking it; context!! throws if the fragment is detached.
     */
    internal fun showError(err: String?) {
        if (err != null && err.isNotEmpty()) {
            AlertDialog.Builder(context!!, com.melranor8166.app.R.style.AppCompatAlertDialogStyle).setTitle(
                getString(com.melranor8166.app.R.string.login_failed))
                .setMessage(err).setPositiveButton(
                    getString(com.melranor8166.app.R.string.ok)
                ) { di, _ -> di.dismiss() }.show()
        }
    }

    /**
     * Builds one icon button per configured network; with no networks, both the header and the
     * button row are hidden.
     */
    private fun fillSocialNetworks() {
        val types = this.networkTypes
        if (types == null || types.isEmpty()) {
            requireView().netTextView.visibility = View.GONE
            requireView().netLayout.visibility = View.GONE
            return
        }
        // Clearing first means a repeated call does not add a second set of buttons.
        requireView().netLayout.removeAllViews()
        for (type in types) {
            val inflater = LayoutInflater.from(context)
            val imageView = inflater.inflate(
                com.melranor8166.app.R.layout.view_social_net_button, requireView().netLayout, false
            ) as ImageView
            when (type) {
                SocialNetworkType.OK -> {
                    // The OK SDK instance is taken only when OK is configured, and its click
                    // handler depends on it.
                    odnoklassniki = Odnoklassniki.instance
                    bindImage(imageView, com.melranor8166.app.R.drawable.logo_ok)
                    bindOdnoklassniki(imageView)
                }
                SocialNetworkType.FB -> {
                    bindImage(imageView, com.melranor8166.app.R.drawable.logo_fb)
                    bindFacebook(imageView)
                }
                SocialNetworkType.VK -> {
                    bindImage(imageView, com.melranor8166.app.R.drawable.logo_vk)
                    bindVkontakte(imageView)
                }
                SocialNetworkType.INSTAGRAM -> {
                    bindImage(imageView, com.melranor8166.app.R.drawable.logo_isnt)
                    bindInstagram(imageView)
                }
            }
            requireView().netLayout.addView(imageView)
        }
        requireView().netTextView.visibility = View.VISIBLE
        requireView().netLayout.visibility = View.VISIBLE
    }

    /**
     * Does nothing when the fragment has no context; otherwise Glide loads the drawable into the
     * button with a cross-fade.
     */
    private fun bindImage(imageView: ImageView, @DrawableRes draw: Int) {
        context?.let {
            GlideApp.with(it)
                .load(ContextCompat.getDrawable(it, draw))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
        }
    }

    private fun bindFacebook(imageView: ImageView) {
        // Registers on the shared LoginManager; results come back through callbackManager in
        // onActivityResult. On success, the token, id and type are stored for REQ_NETWORK retries;
        // a cancel or an error is only logged.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                token = loginResult.accessToken.token
                internalId = loginResult.accessToken.userId
                type = SocialNetworkType.FB
                viewModel.logInCabinet(token, type, internalId, pushToken, savedPhone, savedEmail, REQ_NETWORK)
            }

            override fun onCancel() {
                Logger.d(TAG, "Facebook authorization is canceled")
            }

            override fun onError(exception: FacebookException) {
                Logger.e(TAG, exception.message)
            }
        })
        imageView.setOnClickListener {
            requireView().progressBar.visibility = View.VISIBLE
            // Passing the fragment makes the login result come back to this fragment's
            // onActivityResult; only the "email" read permission is requested.
            LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
        }
    }

    private fun bindVkontakte(imageView: ImageView) {
        imageView.setOnClickListener {
            requireView().progressBar.visibility = View.VISIBLE
            // Starts VK login with the "email" scope from the activity; onActivityResult handles a
            // result that arrives with RequestCodes.VK_CODE.
            VKSdk.login(activity!!, "email")
        }
    }

    private fun bindInstagram(imageView: ImageView) {
        // Fills the client id from resources into the authorize URL and opens it in a web screen
        // with InstagramCheckProvider; nothing in this class receives that screen's result.
        imageView.setOnClickListener {
            requireView().progressBar.visibility = View.VISIBLE
            val clientId = getString(com.melranor8166.app.R.string.client_id_inst)
            val url = "https://api.instagram.com/oauth/authorize/?client_id=CLIENT-ID&redirect_uri=REDIRECT-URI&response_type=token"
                .replace("CLIENT-ID", clientId)

            router.navigateTo(
                CiceroneScreens.WebScreen(
                    WebStaticFragment.getBundleToInstaLogin(
                        url, InstagramCheckProvider()
                    )
                )
            )
        }
    }

    private fun bindOdnoklassniki(imageView: ImageView) {
        imageView.setOnClickListener {
            requireView().progressBar.visibility = View.VISIBLE
            // Requests OK authorization with the redirect URI from resources; onActivityResult
            // handles a result that arrives with RequestCodes.OK_CODE.
            odnoklassniki?.requestAuthorization(
                activity!!,
                getString(com.melranor8166.app.R.string.ok_redirect_uri),
                OkAuthType.ANY,
                "VALUABLE_ACCESS"
            )
        }
    }

    companion object {

        private const val TAG = "LoginFragment"

        private const val REQ_RC_READ = 50
        private const val REQ_RC_SAVE = 51
        /**
         * REQ_INIT marks form and credential sign-ins and REQ_NETWORK marks social sign-ins; both
         * are also passed to the view model with each request, and onActivityResult uses them to
         * repeat the matching request.
         */
        private const val REQ_INIT = 310
        private const val REQ_NETWORK = 311

        /**
         * Keys of the arguments read in onCreate; fragmentBundle writes all three.
         */
        private const val ARG_GO_TO_PREV_SCREEN = "go to prev screen"
        private const val ARG_IS_ON_START = "is on start"
        private const val ARG_LOGIN_FORM_TYPE = "login form type"

        /**
         * The default empty form type matches no branch in onCreate, so the fragment falls back to
         * the configured form; for example, fragmentBundle(true) gives the configured form and
         * exits back after sign-in.
         */
        fun fragmentBundle(goToPreviousScreen: Boolean = false, isOnStart: Boolean = false, loginFormType: String = ""): Bundle {
            return Bundle().apply {
                putBoolean(ARG_GO_TO_PREV_SCREEN, goToPreviousScreen)
                putBoolean(ARG_IS_ON_START, isOnStart)
                putString(ARG_LOGIN_FORM_TYPE, loginFormType)
            }
        }

        /**
         * A null args bundle leaves both flags false and uses the configured form type.
         */
        fun newInstance(args: Bundle?): LoginFragment {
            val fragment = LoginFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
