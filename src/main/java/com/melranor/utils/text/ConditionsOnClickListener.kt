/*
 * Click listener that opens the configured personal-info URL in a web screen through the
 * application's router, titled with the agree-conditions string.
 */
package com.melranor.utils.text

import android.view.View
import com.melranor.ReferenceApplication
import com.melranor.configModel.ConfigProvider
import com.melranor.screens.CiceroneScreens
import com.melranor.screens.web.WebStaticFragment
import com.melranor8166.app.R
import ru.terrakok.cicerone.Router

class ConditionsOnClickListener(private val configProvider: ConfigProvider, private val hideBottomNavigation: Boolean = false) : View.OnClickListener {

    private val router: Router = ReferenceApplication.getInstance().router
    override fun onClick(view: View) {
        // The URL is read from config on every click, not when the listener is built, so a later
        // config change is picked up; hideBottomNavigation goes unchanged into the web screen
        // bundle.
        val urlPersonalInfo = configProvider.config.settings.appInfo.urlPersonalInfo
        router.navigateTo(CiceroneScreens.WebScreen(
            WebStaticFragment.getBundleToUrl(
                urlPersonalInfo,
                ReferenceApplication.getInstance().baseContext.getString(R.string.agree_conditions_title), false, hideBottomNavigation
            )
        ))
    }
}
