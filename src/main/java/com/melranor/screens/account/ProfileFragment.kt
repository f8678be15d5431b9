/*
 * Shows either an editable profile built from fields passed in the arguments or, when no fields
 * are passed, an account cabinet that loads its data through ProfileViewModel. In edit mode the
 * arguments go straight into the adapter. In cabinet mode viewModel.init starts loading, and the
 * LiveData observers fill the list, title, avatar and the field copy used for navigation. A picked
 * or captured photo comes back through onActivityResult, is written to a private file by saveImage
 * and is handed to viewModel.uploadImage. The new URL then returns through accountImage into
 * setImage. App bar scrolling drives the avatar scale and title fade, and two flags make each
 * animation run only when a threshold is crossed.
 */
package com.melranor.screens.account

import android.Manifest.permission.CAMERA
import android.annotation.SuppressLint
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Fade

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.api.storage.KeyType
import com.melranor.api.storage.KeyValueStorage
import com.melranor.cabinet_api.models.response.SignUpField
import com.melranor.ext.showDebugToast
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.account.adapter.ProfileAdapter
import com.melranor.screens.account.components.ProfileViewModel
import com.melranor.utils.InternetThrowable
import com.melranor.utils.ValuesUtils
import com.melranor8166.app.R

import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStream

import javax.inject.Inject

import kotlin.math.abs

import kotlinx.android.synthetic.main.dialog_photo_selection.view.*
import kotlinx.android.synthetic.main.fragment_profile.*

import org.apache.commons.io.FileUtils

import ru.terrakok.cicerone.Router

/**
 * The adapter reports edits through SaveEditListener.onSave, and the app bar reports its collapse
 * offset through onOffsetChanged.
 */
class ProfileFragment : InjectAbstractFragment(),
    SaveEditListener,
    AppBarLayout.OnOffsetChangedListener {
    companion object {
        /**
         * These request codes tell apart the results of the gallery picker, the camera, the
         * repeated init and the camera permission request.
         */
        private const val REQ_IMAGE_CHOOSE = 11
        private const val REQ_IMAGE_MAKE = 12
        /**
         * REQ_INIT is also passed to viewModel.init, and an OK activity result with this code
         * repeats that init.
         */
        private const val REQ_INIT = 330
        private const val REQ_CAMERA_PERM = 1001

        private const val ALPHA_ANIMATIONS_DURATION = 200L
        private const val SCALE_ANIMATIONS_DURATION = 100L

        /**
         * Both thresholds are fractions of the app bar's total scroll range: the avatar hides at
         * 70% collapse and the title fades out at 10%.
         */
        private const val PERCENTAGE_TO_HIDE_ACCOUNT_IMAGE = 0.7f
        private const val PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.1f

        private const val ARG_FIELDS = "fields"
        private const val ARG_URL = "url"

        /**
         * There is a single fixed file in filesDir, so each upload overwrites the previous image.
         */
        private const val ACCOUNT_IMAGE_FILE_NAME = "account_image.jpeg"

        /**
         * Passing null or field-less args makes the new instance run as the cabinet.
         */
        fun newInstance(args: Bundle?): ProfileFragment {
            return ProfileFragment().apply {
                arguments = args
                enterTransition = Fade(Fade.IN)
                reenterTransition = Fade(Fade.IN)
                exitTransition = Fade(Fade.OUT)
            }
        }

        /**
         * A bundle with a non-null fields list, even an empty one, opens the screen in edit mode.
         */
        fun fragmentBundle(fields: ArrayList<SignUpField>, url: String?) = Bundle().apply {
            putParcelableArrayList(ARG_FIELDS, fields)
            putString(ARG_URL, url)
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var storage: KeyValueStorage

    /**
     * Null means cabinet mode, which isCabinet checks. The initial empty list is always replaced
     * in onCreate.
     */
    private var profileFields: ArrayList<SignUpField>? = arrayListOf()
    private var imageUrl: String? = null
    private lateinit var adapter: ProfileAdapter
    /**
     * Set by setImage and read by selectImage to decide whether the delete option is offered.
     */
    private var isDeleteVisible: Boolean = false
    /**
     * Both flags record the state currently shown, so the animations start only on a change of
     * side.
     */
    private var isImageVisible = true
    private var isTitleVisible = true
    private lateinit var viewModel: ProfileViewModel
    private lateinit var router: Router
    /**
     * Holds the latest signUpFields; the cabinet passes them to the profile screen it opens.
     */
    private val fields = arrayListOf<SignUpField>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because viewModelFactory and storage are lateinit and are
        // used later.
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router

        // Returns null when there are no arguments or no fields key, which switches the fragment
        // to cabinet mode.
        profileFields = arguments?.getParcelableArrayList(ARG_FIELDS)
        imageUrl = arguments?.getString(ARG_URL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only in edit mode is this fragment registered as the adapter's save listener, so onSave
        // is wired up only there.
        adapter = ProfileAdapter(GlideApp.with(context!!), getString(R.string.full_name), getString(R.string.card_name)).apply {
            if (!isCabinet())
                saveEditListener = this@ProfileFragment
        }
        fieldsRecyclerView.layoutManager = LinearLayoutManager(context)
        fieldsRecyclerView.adapter = adapter
        appbarLayout.addOnOffsetChangedListener(this)
        // Elvis binds tighter than the comparison, so a null activity counts as 0 entries and the
        // back button stays hidden.
        backImageView.visibility = if (activity?.supportFragmentManager?.backStackEntryCount ?: 0 > 0) View.VISIBLE else View.GONE
        backImageView.setOnClickListener {
            activity?.onBackPressed()
        }
        toolbarTitle.text = if (isCabinet()) getString(R.string.my_account) else getString(R.string.profile)
        if (isCabinet())
            appToolbar.inflateMenu(R.menu.menu_profile)
        else
            appToolbar.inflateMenu(R.menu.menu_exit)
        // Returning true marks the item as handled; any other item falls through to false.
        appToolbar.setOnMenuItemClickListener{ menuItem: MenuItem? ->
            return@setOnMenuItemClickListener when (menuItem?.itemId) {
                R.id.action_exit -> {
                    showAlert()
                    true
                }
                R.id.action_profile -> {
                    if (isCabinet())
                        // Passes the fields copy, which is never null, so the opened screen runs
                        // in edit mode with the current image URL.
                        router.navigateTo(CiceroneScreens.ProfileScreen(fragmentBundle(fields, imageUrl)))
                    true
                }
                else -> false
            }
        }
        // Tapping the avatar in the cabinet opens the profile; in edit mode it opens the photo
        // dialog.
        accountImageView.setOnClickListener {
            if (isCabinet())
                router.navigateTo(CiceroneScreens.ProfileScreen(fragmentBundle(fields, imageUrl)))
            else
                selectImage()
        }
        // Only in edit mode: the fields are shown at once without waiting for the view model, and
        // the avatar comes from ARG_URL.
        profileFields?.let {
            adapter.setFields(it)
            progressBar.visibility = View.GONE
            setImage()
        }
        saveButton.setOnClickListener{
            // viewModel is assigned in onActivityCreated, after this listener is set; it is read
            // only when the button is clicked.
            viewModel.saveChanges(profileFields)
        }

        if (isCabinet()) {
            titleTextView.visibility = View.VISIBLE
            editImageView.setImageResource(R.drawable.ic_pencil)
        } else {
            titleTextView.visibility = View.GONE
            editImageView.setImageResource(R.drawable.ic_camera_edit)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Created here rather than in onViewCreated; the lambdas set up there read viewModel only
        // when they later run.
        viewModel = ViewModelProviders.of(this, viewModelFactory)[ProfileViewModel::class.java]

        // Only the cabinet loads data; the labels from setTitles are handed over along with it.
        if (profileFields == null) {
            viewModel.init(REQ_INIT)
            setTitles()
        }

        // A null or false status hides the progress bar.
        viewModel.loadingStatus.observe(viewLifecycleOwner, Observer {
            if (it == true)
                progressBar.visibility = View.VISIBLE
            else
                progressBar.visibility = View.GONE
        })

        // Non-empty cabinet errors appear only as a debug toast, not as a dialog.
        viewModel.cabinetError.observe(viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                context?.let {c->
                    c.showDebugToast(it)
                }
            }
        })

        // Null values are ignored. Otherwise stored registration fields are cleared and the whole
        // navigation chain is replaced by login, with the value passed on as isOnStart.
        viewModel.logOut.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer

            storage.clear(KeyType.regFields)
            router.newRootChain(CiceroneScreens.LoginScreen(LoginFragment.fragmentBundle(isOnStart = it)))
        })

        // A null list keeps the previous copy.
        viewModel.signUpFields.observe(viewLifecycleOwner, Observer {
            it?.let {
                fields.clear()
                fields.addAll(it)
            }
        })

        // A null list and an empty list both show the same server error alert.
        viewModel.cabinetFields.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it.isNotEmpty()) {
                    adapter.setFields(it)
                } else {
                    showAlert(ReferenceApplication.getInstance().getString(R.string.server_error), ReferenceApplication.getInstance().getString(R.string.error))
                }
            } ?: run {
                showAlert(ReferenceApplication.getInstance().getString(R.string.server_error), ReferenceApplication.getInstance().getString(R.string.error))
            }
        })

        // An InternetThrowable starts the network intent with the throwable's own code as request
        // code. Any other non-null error is shown as an alert.
        viewModel.error.observe(viewLifecycleOwner, Observer {
            if (it != null && it is InternetThrowable) {
                startActivityForResult(ValuesUtils.networkIntent(context), it.code)
            } else if (it != null) {
                showAlert(it.localizedMessage, getString(R.string.error))
            }
        })

        // Both true and false hide the save bar and restore the bottom padding that onSave
        // enlarged. Only false also leaves for verification.
        viewModel.fieldsSaved.observe(viewLifecycleOwner, Observer{
            if (it != null) {
                if (!it) {
                    // Fields that still need verification go to the verification screen
                    val fieldsList = arrayListOf<SignUpField>()
                    // If profileFields is null, the list stays empty and the verification screen
                    // gets no fields.
                    profileFields?.filterTo(fieldsList) { field -> field.needVerification }
                    router.replaceScreen(CiceroneScreens.VerificationScreen(VerificationFragment.fragmentBundle(fieldsList, false)))
                }
                saveLayout.visibility = View.GONE
                fieldsRecyclerView.setPadding(0, resources.getDimensionPixelSize(R.dimen.standard_padding), 0, resources.getDimensionPixelSize(R.dimen.toolbar_padding))
            }
        })

        viewModel.cabinetName.observe(viewLifecycleOwner, Observer{
            // Only the first space becomes a line break: "Ann Lee Smith" becomes "Ann\nLee Smith".
            // A name without a space is shown unchanged.
            val newName = it?.replaceFirst(' ', '\n')
            titleTextView.text = newName
        })

        viewModel.accountImage.observe(viewLifecycleOwner, Observer{
            // Storing the URL means later navigation to the profile carries the new image.
            imageUrl = it
            setImage()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode ==  RESULT_OK) {
            when (requestCode) {
                REQ_IMAGE_CHOOSE -> {
                    saveImage(uri = data?.data, bitmap = null)
                }
                REQ_IMAGE_MAKE -> {
                    // Without an output URI, ACTION_IMAGE_CAPTURE returns a small thumbnail in the
                    // "data" extra. If the extra is missing, the cast gives null and saveImage
                    // does nothing.
                    val bmp = data?.extras?.get("data")
                    saveImage(uri = null, bitmap = bmp as? Bitmap)
                }
                REQ_INIT -> {
                    viewModel.init(REQ_INIT)
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_profile
    }

    override fun getTitle(): String? {
        return null
    }

    /**
     * Not cancelable, so it closes only through its single OK button.
     */
    private fun showAlert(message: String, title: String) {
        AlertDialog.Builder(context!!, R.style.AppCompatAlertDialogStyle)
            .setCancelable(false)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(getString(R.string.ok)) { dialog, _ ->
                dialog.cancel()
            }.show()
    }

    /**
     * requestCode is not checked. If CAMERA was among the requested permissions and any result is
     * granted, capture is retried; makePhoto checks the permission again before starting.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        permissions.find { it == CAMERA }?.let {
            for(grantResult in grantResults) {
                if (grantResult == PERMISSION_GRANTED) {
                    makePhoto()
                    break
                }
            }
        }
    }

    /**
     * Called by the adapter on an edit. It shows the save bar and enlarges the list's bottom
     * padding to 104 dp while the bar is visible.
     */
    override fun onSave() {
        saveLayout.visibility = View.VISIBLE
        fieldsRecyclerView.setPadding(0, resources.getDimensionPixelSize(R.dimen.standard_padding), 0, ValuesUtils.dpToPx(104))
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        appBarLayout ?: return
        val maxScroll = appBarLayout.totalScrollRange
        // The offset is 0 when fully expanded and negative while collapsing. For example, -150
        // with a range of 200 gives 0.75, which hides the avatar and fades the title.
        val percentage = abs(offset).toFloat() / maxScroll.toFloat()

        handleAlphaOnTitle(percentage)
        handleToolbarTitleVisibility(percentage)
    }

    /**
     * At or above 0.7 the avatar scales to 0, and below it scales back to 1. The flag is flipped
     * before animating, so repeated offsets on the same side start nothing.
     */
    private fun handleToolbarTitleVisibility(percentage: Float) {
        if (percentage >= PERCENTAGE_TO_HIDE_ACCOUNT_IMAGE) {
            if (isImageVisible) {
                isImageVisible = !isImageVisible
                startSizeAnimation(accountEditLayout, SCALE_ANIMATIONS_DURATION, isImageVisible)
            }
        } else {
            if (!isImageVisible) {
                isImageVisible = !isImageVisible
                startSizeAnimation(accountEditLayout, SCALE_ANIMATIONS_DURATION, isImageVisible)
            }
        }
    }

    /**
     * Works like the avatar logic but fades the title at the 0.1 threshold.
     */
    private fun handleAlphaOnTitle(percentage: Float) {
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (isTitleVisible) {
                isTitleVisible = !isTitleVisible
                startAlphaAnimation(titleTextView, ALPHA_ANIMATIONS_DURATION, isTitleVisible)
            }
        } else {
            if (!isTitleVisible) {
                isTitleVisible = !isTitleVisible
                startAlphaAnimation(titleTextView, ALPHA_ANIMATIONS_DURATION, isTitleVisible)
            }
        }
    }

    /**
     * fillAfter keeps the end alpha after the animation finishes. A view animation changes only
     * the drawing, not the view's alpha or visibility properties.
     */
    private fun startAlphaAnimation(v: View, duration: Long, isVisible: Boolean) {
        val alphaAnimation = if (isVisible) AlphaAnimation(0f, 1f) else AlphaAnimation(1f, 0f)
        alphaAnimation.duration = duration
        alphaAnimation.fillAfter = true
        v.startAnimation(alphaAnimation)
    }

    /**
     * Each ObjectAnimator given a single value animates from the view's current scale to that
     * value. X and Y run together, so the view shrinks or grows uniformly.
     */
    private fun startSizeAnimation(v: View, duration: Long, isVisible: Boolean) {
        val size = if (isVisible) 1f else 0f
        val scaleAnimationX = ObjectAnimator.ofFloat(v, "scaleX", size)
        val scaleAnimationY = ObjectAnimator.ofFloat(v, "scaleY", size)
        scaleAnimationX.duration = duration
        scaleAnimationY.duration = duration

        val scaleDown = AnimatorSet()
        scaleDown.play(scaleAnimationX).with(scaleAnimationY)
        scaleDown.start()
    }

    /**
     * Gallery images are decoded and recompressed as JPEG at quality 20, while camera thumbnails
     * use quality 100. Either result is written to the fixed file and then uploaded.
     */
    private fun saveImage(uri: Uri?, bitmap: Bitmap?) {
        if (uri != null || bitmap != null) {
            val accountImage: File = File(context?.filesDir, ACCOUNT_IMAGE_FILE_NAME)
            val inputStream: InputStream = if (uri != null) {
                val inputStreamUri = context?.contentResolver?.openInputStream(uri)
                val bufferedInputStream = BufferedInputStream(inputStreamUri)
                val imageBos = ByteArrayOutputStream()
                // If the stream cannot be decoded as a bitmap, the method returns without writing
                // or uploading.
                val pickedBitmap = bufferedInputStream.use { BitmapFactory.decodeStream(it) } ?: return
                pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 20, imageBos)
                val data = imageBos.toByteArray()
                ByteArrayInputStream(data)
            } else {
                val imageBos = ByteArrayOutputStream()
                // Reached only when uri is null, so the outer check guarantees bitmap is non-null
                // here.
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, imageBos)
                val data = imageBos.toByteArray()
                ByteArrayInputStream(data)
            }

            // Replaces any earlier content of account_image.jpeg before the upload reads it.
            FileUtils.copyInputStreamToFile(inputStream, accountImage)

            viewModel.uploadImage(accountImage)
        }
    }

    /**
     * An empty or null URL shows the default icon and hides the delete option. Otherwise the
     * remote image is circle-cropped and loaded without Glide's disk cache.
     */
    private fun setImage() {
        if (imageUrl.isNullOrEmpty()) {
            isDeleteVisible = false
            context?.let {
                GlideApp.with(it).load(R.drawable.ic_userprofile).transition(DrawableTransitionOptions.withCrossFade()).into(accountImageView)
            }
        } else {
            isDeleteVisible = true
            context?.let {
                GlideApp.with(it).load(imageUrl).apply(RequestOptions.circleCropTransform()).transition(DrawableTransitionOptions.withCrossFade()).diskCacheStrategy(
                    DiskCacheStrategy.NONE).into(accountImageView)
            }
        }
    }

    /**
     * Each option closes the dialog after starting its action. Delete is offered only while an
     * image URL is set.
     */
    @SuppressLint("InflateParams")
    private fun selectImage() {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_selection, null)
        val alertDialog = AlertDialog.Builder(context!!, R.style.AppCompatAlertDialogStyle).setView(dialogView).show()

        dialogView.choosePhotoView.setOnClickListener {
            chooseImage()
            alertDialog.dismiss()
        }
        dialogView.deleteView.apply {
            visibility = if (isDeleteVisible) View.VISIBLE else View.GONE
            setOnClickListener {
                viewModel.deleteImage()
                alertDialog.dismiss()
            }
        }

        dialogView.makePhotoView.setOnClickListener {
            makePhoto()
            alertDialog.dismiss()
        }
    }

    /**
     * The result comes back in onActivityResult under REQ_IMAGE_CHOOSE as a content URI.
     */
    private fun chooseImage() {
        val intent = Intent().apply {
            type = "image/*"
            action = Intent.ACTION_GET_CONTENT
        }
        startActivityForResult(Intent.createChooser(intent, "Choose Picture"), REQ_IMAGE_CHOOSE)
    }

    /**
     * Without the permission this only requests it; the capture then starts from
     * onRequestPermissionsResult once it is granted.
     */
    private fun makePhoto() {
        if (checkCameraPermissions()) {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            startActivityForResult(takePictureIntent, REQ_IMAGE_MAKE)
        }
    }

    private fun checkCameraPermissions(): Boolean {
        // The fragment's own requestPermissions is used, so the result is delivered to this
        // fragment's onRequestPermissionsResult.
        return if(ActivityCompat.checkSelfPermission(context!!, CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(CAMERA), REQ_CAMERA_PERM)
            false
        } else {
            true
        }
    }

    /**
     * Passes localized labels to the view model for the cabinet fields it builds.
     */
    private fun setTitles() {
        viewModel.setTitlesToOldResponse(
            name = getString(R.string.full_name),
            email = getString(R.string.email),
            phone = getString(R.string.label_phone),
            bonus = getString(R.string.cabinet_bonuses_label)
        )
    }

    // Without passed fields the screen works as the account cabinet
    private fun isCabinet() = profileFields == null

    /**
     * The logout confirmation dialog. OK calls viewModel.logOut, and the navigation to login
     * follows from the logOut observer.
     */
    private fun showAlert() {
        AlertDialog.Builder(context!!, R.style.AppCompatAlertDialogStyle)
            .setMessage(getString(R.string.log_out_hint))
            .setPositiveButton(getString(R.string.ok)) { dialog, _ ->
                viewModel.logOut()
                dialog.dismiss()
            }
            .setNegativeButton(getString(R.string.no)) { dialog, _ ->
                dialog.dismiss()
            }.show()
    }
}
