/*
 * Builds one ViewPager page for each StartScreen entry, showing its image, title, text and up to
 * two buttons, and turns button taps into StartScreenListener calls. Each page's inflated view is
 * also its key: instantiateItem adds the view to the container and returns it, isViewFromObject
 * compares by identity, and destroyItem removes it. On geolocation screens the buttons ask for a
 * region choice or location permission. On other screens the buttons move the flow on, and on the
 * last index they finish it.
 */
package com.melranor.custom_views.viewpagers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideApp
import com.melranor.configModel.modelItems.StartScreen
import com.melranor.configModel.modelItems.StartScreenType.GEOLOCATION
import com.melranor.configModel.modelItems.StartScreenType.PUSH_NOTIFICATION
import com.melranor.ext.drawableIdFromString
import com.melranor.screens.start.StartScreenListener
import com.melranor8166.app.R

class StartScreensPagerAdapter(private val screens: List<StartScreen>, private val listener: StartScreenListener) : PagerAdapter() {
    override fun isViewFromObject(view: View, o: Any): Boolean {
        // Identity is enough because instantiateItem returns the page view itself as the key
        // object.
        return view === o
    }

    override fun getCount(): Int {
        return screens.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val screen = screens[position]
        // The view is inflated unattached and added with addView below, before it is returned as
        // the key.
        val view = LayoutInflater.from(container.context).inflate(R.layout.view_start_screen, container, false)
        val iconImageView: ImageView = view.findViewById(R.id.iconImageView)
        val titleTextView: TextView = view.findViewById(R.id.titleTextView)
        val textTextView: TextView = view.findViewById(R.id.textTextView)
        val posButton: Button = view.findViewById(R.id.accept_button)
        val negButton: Button = view.findViewById(R.id.decline_button)

        // A non-empty imageUrl is used as a drawable resource name. Without one, push-notification
        // screens fall back to start_1 and geolocation screens to start_2, and every other type
        // gets no image.
        val drawableName = if (!screen.imageUrl.isNullOrEmpty()) {
            screen.imageUrl
        } else {
            when (screen.type) {
                PUSH_NOTIFICATION -> "start_1"
                GEOLOCATION -> "start_2"
                else -> null
            }
        }

        // With no name no load is started, so the ImageView keeps whatever the layout gives it.
        if (drawableName != null) {
            GlideApp.with(container.context)
                    .load(container.context.drawableIdFromString(drawableName))
                    .optionalCenterCrop()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(iconImageView)
        }

        titleTextView.text = screen.title
        textTextView.text = screen.text

        // INVISIBLE, not GONE, keeps the missing button's space, so the other views do not shift
        // between pages.
        if (screen.posButtonText != null) {
            posButton.visibility = View.VISIBLE
            posButton.text = screen.posButtonText
            setListener(posButton, position, false)
        } else {
            posButton.visibility = View.INVISIBLE
        }

        if (screen.negButtonText != null) {
            negButton.visibility = View.VISIBLE
            negButton.text = screen.negButtonText
            setListener(negButton, position, true)
        } else {
            negButton.visibility = View.INVISIBLE
        }

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * Переход дальше, если экран на этой позиции — экран геолокации
     */
    fun changeRegionScreen(position: Int) {
        // This takes the same path as a plain button, so on the last screen it finishes the flow
        // instead of moving to the next one.
        if (screens[position].type == GEOLOCATION) {
            baseListening(position)
        }
    }

    private fun setListener(button: Button, position: Int, isNeg: Boolean) {
        // The screen is read once here and captured by the click handler.
        val screen = screens[position]
        button.setOnClickListener {
            when (screen.type) {
                // On geolocation screens neither button moves the pager. The negative one asks for
                // regions and the positive one asks for location permissions, and both pass
                // whether this is the last screen so the listener can decide what follows.
                GEOLOCATION -> if (isNeg) listener.onAskRegions(isTheLast(position))
                else listener.onAskLocationPermissions(isTheLast(position))
                else -> baseListening(position)
            }
        }
    }

    private fun baseListening(position: Int) {
        when {
            // With three screens, position 2 calls onFinishScreens, while 0 or 1 call onNextScreen
            // with the current index.
            isTheLast(position) -> listener.onFinishScreens()
            else -> listener.onNextScreen(position)
        }
    }

    /**
     * For an empty list this compares with -1, which no valid position matches.
     */
    private fun isTheLast(position: Int) = position == screens.size - 1
}
