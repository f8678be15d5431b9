/*
 * Shows a feedback form whose fields come from FeedbackViewModel, checks the user's input and
 * posts it. onCreate injects dependencies and reads the form id from the arguments.
 * onActivityCreated then initialises the ViewModel and observes its error, loading, fields and
 * message LiveData. The send button and the send menu action both collect the field values into
 * feedbackMap and post them. onActivityResult repeats the init or post request for the same form
 * id when a result comes back as RESULT_OK with one of the two request codes.
 */
package com.melranor.screens.feedback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.annimon.stream.Stream
import com.melranor.ReferenceApplication
import com.melranor.api.serializable_items.Field
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.AppInfo
import com.melranor.ext.safeExit
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.account.FieldUtils
import com.melranor.screens.account.TextInputLayoutWithId
import com.melranor.screens.feedback.components.FeedbackViewModel
import com.melranor.utils.Logger
import com.melranor.utils.ToastProvider
import com.melranor.utils.text.KeyboardUtils
import java.util.ArrayList
import java.util.HashMap
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_feedback.*
import ru.terrakok.cicerone.Router

class FeedBackFragment : InjectAbstractFragment() {
    private var formId: String? = null
    private lateinit var viewModel: FeedbackViewModel
    private val feedbackLayoutForms: ArrayList<TextInputLayoutWithId> = ArrayList()
    private val feedbackMap = HashMap<String, String>()
    private lateinit var router: Router
    @Inject
    lateinit var configProvider: ConfigProvider
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var appInfo: AppInfo
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Injection has to run first. configProvider is read on the next lines, and
        // viewModelFactory is used in onActivityCreated.
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router
        appInfo = configProvider.getConfig().settings.appInfo
        // formId stays null when there are no arguments or no id in them, and it is passed to the
        // ViewModel unchanged.
        formId = arguments?.getString(ARG_ID)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this, viewModelFactory)[FeedbackViewModel::class.java]
        // The request code goes along with the id. onActivityResult matches the same code to
        // repeat this call.
        viewModel.init(formId, REQ_INIT)
        sendButton.setOnClickListener { sendForm() }
        // The list is emptied before the fields observer fills it again, so a re-created view does
        // not keep input layouts from an earlier view.
        feedbackLayoutForms.clear()
        viewModel.error.observe(viewLifecycleOwner, Observer { throwable -> Logger.showThrowable(throwable, context, this)})
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer { status: Boolean? ->
            if (status != null && status) {
                progressBar.visibility = View.VISIBLE
                scrollView.visibility = View.GONE
            } else {
                progressBar.visibility = View.GONE
                scrollView.visibility = View.VISIBLE
            }
        })
        viewModel.fields.observe(viewLifecycleOwner, Observer { fields: List<Field>? ->
            if (fields != null) {
                // feedbackLayoutForms is handed over here, and sendForm and clearFields read it
                // later.
                FieldUtils.createFieldForm(fieldsLayout, fields, feedbackLayoutForms,
                        context, appInfo.showPhoneMask, appInfo.phoneMask)
            }
        })
        viewModel.message.observe(viewLifecycleOwner, Observer { isPosted: Boolean? ->
            if (isPosted != null && isPosted) {
                AlertDialog.Builder(context!!)
                        .setMessage(R.string.feedback_accepted)
                        .setPositiveButton(R.string.ok) { _, _ -> router.safeExit(fragmentManager) }
                        .show()
                clearFields()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, and request codes other than REQ_INIT and REQ_POST, are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQ_INIT -> viewModel.init(formId, REQ_INIT)
                // The retry posts feedbackMap exactly as the last sendForm left it.
                REQ_POST -> viewModel.postForm(formId, feedbackMap, REQ_POST)
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_feedback
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_send, menu)
    }

    override fun getTitle(): String {
        return getString(R.string.feedback_form)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_send) {
            sendForm()
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun sendForm() {
        // Emptying the map first keeps values from an earlier attempt out of this post.
        // checkFieldsInput gets the map, and a true result means the input passed and the map is
        // then posted.
        feedbackMap.clear()
        if (FieldUtils.checkFieldsInput(feedbackMap, feedbackLayoutForms, scrollView)) {
            KeyboardUtils.hideKeyboard(activity)
            viewModel.postForm(formId, feedbackMap, REQ_POST)
        } else ToastProvider.showReleaseToast(context, getString(R.string.check_input_data))
    }

    fun clearFields() {
        // Only layouts that have an edit text are reset. The others are skipped.
        Stream.of(feedbackLayoutForms).forEach { form -> if (form.editText != null) form.editText!!.setText("") }
    }

    companion object {
        private const val ARG_ID = "form id"
        /**
         * These two codes tell onActivityResult whether to repeat loading the form or posting it.
         */
        private const val REQ_INIT = 230
        private const val REQ_POST = 231
        /**
         * Used together with newInstance: the bundle built here carries the form id that onCreate
         * reads under ARG_ID.
         */
        fun fragmentBundle(id: String?): Bundle {
            val args = Bundle()
            args.putString(ARG_ID, id)
            return args
        }

        fun newInstance(args: Bundle?): FeedBackFragment {
            val fragment = FeedBackFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
