/*
 * Shows a promo screen built from the loyalty section of the app config: a title, two images, a
 * register button and a list of options. onCreate injects dependencies, reads the promo page from
 * ConfigProvider and reads the title from the fragment arguments. onViewCreated then applies those
 * values to the views. Texts and colors come from the promo page, while both images are looked up
 * by fixed drawable names and loaded with Glide. Callers build the arguments with fragmentBundle
 * and pass them to newInstance so that onCreate can read them.
 */
package com.melranor.screens.promo

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.melranor.GlideApp
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionHandler
import com.melranor.configModel.ConfigProvider
import com.melranor.configModel.modelItems.PromoPage.PromoPage
import com.melranor.ext.drawableIdFromString
import com.melranor.reference.R
import com.melranor.screens.InjectAbstractFragment
import com.melranor.screens.promo.utils.PromoOptionsAdapter
import ru.terrakok.cicerone.Router
import javax.inject.Inject

class PromoPageFragment : InjectAbstractFragment() {

    private var param: String? = null
    /**
     * Null when the config has no loyalty section or no promo page. The view setup then shows null
     * texts, keeps the layout colors and gets an empty options list.
     */
    private var promoPage: PromoPage? = null

    /**
     * Toolbar title returned by getTitle, and it stays empty when the arguments carry no title.
     */
    private var title: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(false)

        // Injection must run before the config read below, because configProvider is lateinit and
        // reading it earlier throws UninitializedPropertyAccessException.
        ReferenceApplication.getInstance().injector.inject(this)
        router = ReferenceApplication.getInstance().router

        promoPage = configProvider.config.loyality?.promoPage

        param = arguments?.getString(ARG_PARAM)
        title = arguments?.getString(ARG_TITLE) ?: ""
    }

    @Inject
    lateinit var configProvider: ConfigProvider
    override fun getTitle(): String = title

    override fun getLayoutRes(): Int = com.melranor8166.app.R.layout.fragment_promo_page

    override fun hideBottomNavigationView(): Boolean = true

    override fun showHomeInToolbar(): Boolean = true


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.title_text).text = promoPage?.titleText
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as
        // one without a leading #. A null value skips the call and leaves the layout color.
        promoPage?.textColor?.let {
            val color = Color.parseColor(it)
            view.findViewById<TextView>(R.id.title_text).setTextColor(color)
        }
        // Both images come from fixed resource names rather than config values, and Glide loads
        // them through the application context with a cross-fade.
        var id = ReferenceApplication.getInstance().drawableIdFromString("promo_page_background")
        GlideApp.with(ReferenceApplication.getInstance())
            .load(id)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view.findViewById<ImageView>(R.id.background_promo))
        id = ReferenceApplication.getInstance().drawableIdFromString("promo_page_card")
        GlideApp.with(ReferenceApplication.getInstance())
            .load(id)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(view.findViewById<ImageView>(R.id.card_promo))

        promoPage?.btnTextColor?.let {
            val btnColorText = Color.parseColor(it)
            view.findViewById<Button>(R.id.register_promo).setTextColor(btnColorText)
        }
        promoPage?.btnBackColor?.let {
            val btnColor = Color.parseColor(it)
            view.findViewById<Button>(R.id.register_promo).setBackgroundColor(btnColor)
        }
        view.findViewById<Button>(R.id.register_promo).text = promoPage?.btnText
        view.findViewById<Button>(R.id.register_promo).setOnClickListener {
            ActionHandler.openProfile(false)
        }

        view.findViewById<RecyclerView>(R.id.options_promo).layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.options_promo).adapter = PromoOptionsAdapter(promoPage?.options)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(com.melranor8166.app.R.menu.menu_promo, menu)
    }

    companion object {
        private val ARG_PARAM = "param"
        private val ARG_TITLE = "title"

        /**
         * Either value may be null. onCreate turns a missing title into an empty string.
         */
        fun fragmentBundle(param: String?, headTitle: String?): Bundle {
            val bundle = Bundle()
            bundle.putString(ARG_PARAM, param)
            bundle.putString(ARG_TITLE, headTitle)
            return bundle
        }

        fun newInstance(args: Bundle?): PromoPageFragment {
            val fragment = PromoPageFragment()
            fragment.arguments = args
            return fragment
        }

        private val REQ_INIT = 230
    }

    private var router: Router? = null

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory


}
