/*
 * Shows a splash screen that opens the main screen only after three separate steps finish: the
 * Firebase dynamic link lookup, which builds the main intent; the view model's ready signal; and
 * the greeting animation. Each step records its result and then calls startNextScreen, so the
 * steps can finish in any order. When the view model supplies a profile name, a background colour
 * animation runs first. Its end reveals the views and plays a time-of-day animation, and the end
 * of that animation marks the animation step done. View model errors either open a network
 * settings screen whose result retries the matching step, or show a retry dialog.
 */
package com.melranor.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.melranor.ReferenceApplication
import com.melranor.activity.components.SplashActivityViewModel
import com.melranor.configModel.ConfigProvider
import com.melranor.ext.getColorExt
import com.melranor.utils.InternetThrowable
import com.melranor.utils.Logger
import com.melranor.utils.ValuesUtils
import com.melranor8166.app.R

import kotlinx.android.synthetic.main.activity_splash.*

import javax.inject.Inject

class SplashActivity : AppCompatActivity() {

    @Inject
    lateinit var configProvider: ConfigProvider

    private lateinit var viewModel: SplashActivityViewModel
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private var mainIntent: Intent? = null
    private var link: String? = null
    private var isAnimationEnd = false
    private var isNextScreenReady = false

    /**
     * Makes the dialog's retry button call registerAppToken rather than registerApp.
     */
    val useToken = true

    /**
     * Attached to the background colour animator, so it runs once the layout has reached the
     * application background colour.
     */
    private val animationListener = object:Animator.AnimatorListener{
        override fun onAnimationRepeat(p0: Animator?) {
        }

        override fun onAnimationEnd(p0: Animator?) {
            // Sets the window background to the same colour the layout has just animated to.
            window.setBackgroundDrawable(ColorDrawable(applicationContext.getColorExt(R.color.application_background_color)))
            textView.visibility = View.VISIBLE
            imageView.visibility = View.VISIBLE
            // The listener is added before playAnimation so the end of this run is seen.
            imageView.addAnimatorListener(lottieListener)
            imageView.playAnimation()
        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        override fun onAnimationStart(p0: Animator?) {
        }

    }

    private val lottieListener = object:Animator.AnimatorListener{
        override fun onAnimationRepeat(p0: Animator?) {
        }

        override fun onAnimationEnd(p0: Animator?) {
            Logger.i(ANIM_TAG, "onAnimationEnd")
            // Going through the property setter re-checks whether the main screen can open.
            animationEnd = true
        }

        override fun onAnimationCancel(p0: Animator?) {
        }

        override fun onAnimationStart(p0: Animator?) {
        }

    }

    // Builds the main screen intent carrying the (possibly null) deep link
    private fun setLink(value: String?) {
        // Built on both success and failure of the link lookup, so mainIntent is always set once
        // the lookup completes, with a null extra when there is no link.
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        intent.putExtra("deepLink", value)
        mainIntent = intent
        startNextScreen()
    }

    /**
     * Its setter stores the flag and re-runs the start check. Every change must go through the
     * property, not isAnimationEnd, or the check is skipped.
     */
    private var animationEnd: Boolean
        get() = isAnimationEnd
        set(value) {
            isAnimationEnd = value
            startNextScreen()
        }

    private var nextScreenReady: Boolean
        get() = isNextScreenReady
        set(value) {
            isNextScreenReady = value
            startNextScreen()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Must run before the view model is created, because viewModelFactory is a lateinit that
        // only injection fills.
        ReferenceApplication.getInstance().injector.inject(this)
        // Passing the activity scopes these listeners to it. Either listener ends in setLink,
        // which can be the last step that opens the main screen.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
        .addOnSuccessListener(this) {
            // Null when the intent carries no pending dynamic link.
            val deepLink: String? = it?.link?.toString()
            setLink(deepLink)
        }
        .addOnFailureListener(this) {
                setLink(null)
                Logger.e(TAG, it.message, it)
        }
        viewModel =  ViewModelProviders.of(this, viewModelFactory).get(SplashActivityViewModel::class.java)

        viewModel.init(getString(R.string.app_public_id))

        viewModel.error.observe(this, Observer {
            if(it != null) {
                if (it is InternetThrowable) {
                    // The throwable's code becomes the request code, which onActivityResult
                    // compares with REQ_REG and REQ_START to retry the step that failed.
                    startActivityForResult(ValuesUtils.networkIntent(applicationContext), it.code)
                } else {
                    showError(it.message)
                }
            }
        })

        viewModel.showMainActivity.observe(this, Observer {
            // Only an explicit true counts, so null or false leaves the step pending.
            if(it != null && it)
                nextScreenReady = true
        })

        viewModel.profileName.observe(this, Observer {
            if (it != null && it.isNotEmpty()) {
                setGreeting(it)
                changeBackground()
            } else {
                // With no name there is no greeting animation, so the animation step is marked
                // done at once.
                animationEnd = true
            }
        })


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == viewModel.REQ_REG)
                viewModel.registerAppToken()
            else if (requestCode == viewModel.REQ_START)
                viewModel.appStart()
        }
    }

    /**
     * mainIntent is non-null here because startNextScreen checks it. finish() removes the splash
     * from the back stack.
     */
    private fun showMainActivity() {
        startActivity(mainIntent)
        finish()
    }

    private fun showError(message: String?) {
        // The dialog cannot be cancelled, so the user must either retry or close the activity with
        // OK.
        AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(getString(R.string.error))
                .setMessage(message)
                .setPositiveButton(getString(R.string.try_again)) { _, _ ->
                    if (useToken) viewModel.registerAppToken() else viewModel.registerApp()
                }
                .setNegativeButton(getString(R.string.ok)) { _, _ ->
                    finish()
                }
                .show()
    }

    private fun setGreeting(name:String) {
        val dayTime = DayTime.dayTime

        // The when expression has a branch for each of the four periods. The chosen template has
        // its "{1}" placeholder replaced, so a template like "Good morning, {1}" with name Ann
        // reads "Good morning, Ann".
        val greeting = when(dayTime){
            DayTime.MORNING -> getString(R.string.good_morning)
            DayTime.AFTERNOON -> getString(R.string.good_afternoon)
            DayTime.EVENING -> getString(R.string.good_evening)
            DayTime.NIGHT -> getString(R.string.good_night)
        }.replace("{1}", name)

        textView.text = greeting
        imageView.enableMergePathsForKitKatAndAbove(true)
        imageView.setAnimation(when(dayTime){
            DayTime.MORNING -> "sunrise.json"
            DayTime.AFTERNOON -> "sunday.json"
            DayTime.EVENING -> "sunset.json"
            DayTime.NIGHT -> "moon.json"
        })
    }

    private fun changeBackground(){
        // A view has no background colour getter, so the colour animator is given the layout's
        // current colour to start from.
        AnimatorSet().apply {
            // Because of after(), the set runs the colour animation before the two fades. The
            // colour animation's listener then reveals the views and starts the time-of-day
            // animation.
            play(
                    ObjectAnimator.ofFloat(textView, "alpha", 0F, 1F).apply { duration = ANIMATION_DURATION;start() }
            ).with(
                    ObjectAnimator.ofFloat(imageView, "alpha", 0F, 1F).apply { duration = ANIMATION_DURATION; start() }
            ).after(
                    ObjectAnimator.ofInt(splashLayout, "backgroundColor", (splashLayout.background as? ColorDrawable)?.color ?: 0, applicationContext.getColorExt(R.color.application_background_color)).apply {
                        duration = ANIMATION_DURATION
                        // ArgbEvaluator blends each colour channel separately. Plain integer
                        // interpolation of packed colours would pass through unrelated hues.
                        setEvaluator(ArgbEvaluator())
                        addListener(animationListener)
                    }
            )
            start()
        }
    }

    // The main screen opens only once the animation has finished and the data is ready
    private fun startNextScreen(){
        // Both flags must be true and the intent built, so whichever of the animation, the data or
        // the dynamic link lookup finishes last opens the main screen.
        if(animationEnd && nextScreenReady && mainIntent != null)
            showMainActivity()
    }

    companion object {

        private const val TAG = "SplashActivity"

        private const val ANIM_TAG = "ANIMATION_TAG"

        /**
         * Length in milliseconds of each fade and of the colour change.
         */
        private const val ANIMATION_DURATION = 100L
    }
}
