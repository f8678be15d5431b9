/*
 * Shows a form whose fields come from PostFormViewModel. When the activity is created, the
 * fragment asks the view model to load the form for the param argument, builds input layouts from
 * the delivered fields through FieldUtils, and sends the collected values back through postForm. A
 * loading flag switches between a progress bar and the scroll view. A non-empty message shows a
 * dialog that clears the inputs and exits on OK, and an action from the view model is handed to
 * ActionHandler. After a RESULT_OK, onActivityResult repeats the load or the post for the matching
 * request code.
 */
package com.melranor.screens.postform

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.ScrollView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.annimon.stream.Stream
import com.google.android.material.textfield.TextInputLayout
import com.melranor.ReferenceApplication
import com.melranor.actions.Action
import com.melranor.actions.ActionHandler
import com.melranor.actions.ActionType
import com.melranor.api.responses.ActionToPerform
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.ext.safeExit
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.account.FieldUtils
import com.melranor.screens.postform.components.PostFormViewModel
import com.melranor.utils.Logger
import com.melranor.utils.ToastProvider
import com.melranor.utils.text.KeyboardUtils

import javax.inject.Inject

import ru.terrakok.cicerone.Router

class PostFormFragment : InjectAbstractFragment() {

    /**
     * Input layouts for the current field list. They are rebuilt each time fields are delivered
     * and are read by sendForm and clearFields.
     */
    private val postFormLayoutForms = ArrayList<TextInputLayout>()
    /**
     * Name-to-value pairs collected on send. onActivityResult reuses them when the post is
     * repeated under REQ_POST.
     */
    private val postFormMap = HashMap<String, String>()

    private var title = ""

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: PostFormViewModel

    private lateinit var appInfo: AppInfo

    @Inject
    lateinit var configProvider: ConfigProvider

    private lateinit var router: Router

    /**
     * Form identifier taken from the arguments and used for the initial load and its repeat.
     * sendForm posts with viewModel.id instead.
     */
    private var param: String? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_post_form
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options menu is switched off here, so menu_send and action_send only appear if it is
        // enabled again. The send button is the path wired up below.
        setHasOptionsMenu(false)
        // Injection has to run before configProvider is read two lines down, or the lateinit
        // access throws.
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
        appInfo = configProvider.config.settings.appInfo
        param = arguments?.getString(ARG_PARAM)
        title = arguments?.getString(ARG_TITLE) ?: ""
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(PostFormViewModel::class.java)
        // init form
        viewModel.init(param, REQ_INIT)
        //initButton
        requireView().findViewById<Button>(R.id.sendButton).setOnClickListener { sendForm() }

        // error, actionToPerform and message are observed with the fragment as owner, not the
        // view's owner. The hasObservers check keeps a second observer from being added when the
        // view is recreated while the fragment lives on.
        if (!viewModel.error.hasObservers()) viewModel.error.observe(this, Observer {
            Logger.showThrowable(it, context, this)
        })
        viewModel.responseUrl.observe(viewLifecycleOwner, Observer {
            Logger.d("PostFormFragment", "responseUrl: $it")
        })
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            // A null value counts as not loading, so the form stays visible until the first true
            // arrives.
            if (it != null && it) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                requireView().findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
            } else {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                requireView().findViewById<ScrollView>(R.id.scrollView).visibility = View.VISIBLE
            }
        })
        if (!viewModel.actionToPerform.hasObservers()) viewModel.actionToPerform.observe(this, Observer {
            performAction(it)
        })
        viewModel.fields.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Old layouts are dropped before new ones are built, so input checks and clearing
                // apply only to the current fields.
                postFormLayoutForms.clear()
                FieldUtils.createPostFormFields(
                    requireView().findViewById(R.id.fieldsLayout),
                    it,
                    postFormLayoutForms,
                    context,
                    appInfo.showPhoneMask,
                    appInfo.phoneMask
                )
            }
        })
        viewModel.closeScreen.observe(viewLifecycleOwner, Observer {
            // ignored
        })
        if (!viewModel.message.hasObservers()) viewModel.message.observe(this, Observer {
            // Null or empty messages are skipped. The inputs are cleared as soon as the dialog is
            // shown, while the screen exits only when OK is tapped.
            if (it != null && it != "") {
                AlertDialog.Builder(context!!)
                    .setMessage(it)
                    .setPositiveButton(R.string.ok) { _, _ -> router.safeExit(fragmentManager) }
                    .show()
                clearFields()
            }
        })
    }

    private fun performAction(actionToPerform: ActionToPerform?) {
        // A null action, or one whose type is null, ends in a thrown Throwable instead of an
        // opened action.
        if (actionToPerform?.type == null) {
            throw Throwable("ActionToPerform.type is null")
        }
        openAction(actionToPerform)
    }

    private fun openAction(actionToPerform: ActionToPerform) {
        val actionType = ActionType.getActionType(actionToPerform.type)
        val param = actionToPerform.param
        // The Action takes its type from ActionType.getActionType and its param from the view
        // model's action. The remaining two arguments are fixed as false and null.
        val action = Action(actionType, param, false, null)
        ActionHandler.handleAction(action, context)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results trigger a repeat. REQ_INIT reloads the form, and REQ_POST
        // resends whatever postFormMap holds from the last send.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_INIT -> {
                    viewModel.init(param, REQ_INIT)
                }
                REQ_POST -> {
                    viewModel.postForm(param, postFormMap, REQ_POST)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_send, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_send -> {
                sendForm()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun getTitle(): String {
        return title
    }

    private fun sendForm() {
        // The map is emptied first so that values from an earlier send don't carry over.
        // checkPostFormFieldsInput fills it from the layouts, and its result decides between
        // posting and showing a toast.
        postFormMap.clear()
        if (FieldUtils.checkPostFormFieldsInput(postFormMap, postFormLayoutForms, requireView().findViewById(R.id.scrollView))) {
            KeyboardUtils.hideKeyboard(activity)
            // Posts under the current value of viewModel.id rather than under param.
            viewModel.postForm(viewModel.id.value, postFormMap, REQ_POST)
        } else {
            ToastProvider.showReleaseToast(context, getString(R.string.check_input_data))
        }
    }

    internal fun clearFields() {
        // Empties every field's text. A layout without an EditText is passed over by the safe
        // call.
        Stream.of(postFormLayoutForms).forEach({ textInputLayout -> textInputLayout.editText?.setText("") })
    }

    companion object {
        private const val ARG_PARAM = "param"
        private const val ARG_TITLE = "title"
        /**
         * Request codes passed to the view model and matched in onActivityResult to choose which
         * request to repeat.
         */
        private const val REQ_INIT = 230
        private const val REQ_POST = 231

        /**
         * Builds the arguments that onCreate reads back. A null title becomes an empty string
         * there.
         */
        fun fragmentBundle(param: String?, headTitle: String?): Bundle {
            return Bundle().also {
                it.putString(ARG_PARAM, param)
                it.putString(ARG_TITLE, headTitle)
            }
        }

        /**
         * Attaches the bundle as arguments. A null bundle leaves param null and the title empty.
         */
        fun newInstance(args: Bundle?): PostFormFragment {
            val fragment = PostFormFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
