/*
 * Helpers for the UI and sharing: converting dp to pixels, building the intent for
 * NetworkActivity, filling text templates for point and shop item shares, and preparing a Firebase
 * Dynamic Link builder. getDeepLinkBuilder reads the deep link host and an optional store id from
 * the ConfigProvider. For an item, it calls createShareUri for the link target and
 * getShareDescription for the preview text. Both template fillers read string resources through
 * the ReferenceApplication instance, so that application must exist before they run.
 */
package com.melranor.utils

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.util.Pair
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.melranor.ReferenceApplication
import com.melranor.actions.ActionType
import com.melranor.activity.NetworkActivity
import com.melranor.api.serializable_items.points.PointProperty
import com.melranor.api.serializable_items.shop_item.ShopItem
import com.melranor.configModel.ConfigProvider
import com.melranor.utils.text.CurrencyUtil
import com.melranor8166.app.R

object ValuesUtils {

    /**
     * Multiplies by densityDpi/160 and rounds, so 10 dp at densityDpi 480 gives 10 * 3 = 30 px. A
     * null dp gives 0. The scale comes from system resources, not from a Context.
     */
    fun dpToPx(dp: Int?): Int {
        return if (dp == null) 0 else Math.round(dp * (Resources.getSystem().displayMetrics.densityDpi / 160f))
    }

    fun networkIntent(context: Context?): Intent = Intent(context, NetworkActivity::class.java)

    /**
     * Replaces every {title}, {address}, {phone} and {site} in the point_share_template resource
     * with the point's field; a null point or null field becomes an empty string.
     */
    fun getPointShareString(point: PointProperty?): String {
        val replaceTagList = arrayListOf(
            Pair("{title}", point?.title),
            Pair("{address}", point?.address),
            Pair("{phone}", point?.phone),
            Pair("{site}", point?.site)
        )

        val context: Context = ReferenceApplication.getInstance().applicationContext
        val builder = StringBuilder(context.getString(R.string.point_share_template))

        for (pair in replaceTagList) {
            val tag = pair.first
            var index = builder.indexOf(tag)
            while (index != -1) {
                val value = pair.second?.toString() ?: ""
                builder.replace(index, index + tag.length, value)
                // Searching resumes after the inserted value, so a value that itself contains the
                // tag is not scanned again and the loop ends.
                index = builder.indexOf(tag, index + value.length)
            }

        }
        return builder.toString()
    }

    fun getDeepLinkBuilder(shopItem: ShopItem?, configProvider: ConfigProvider): DynamicLink.Builder {
        val appData = configProvider.config.appData
        val deepLinkBaseUrl = appData.deepLinkBaseUrl
        // Without an item the link is the base host alone; with one it is the item's url plus
        // action parameters, using an empty string when url is null.
        val deepLinkUri = when (shopItem) {
            null -> Uri.parse("https://$deepLinkBaseUrl")
            else -> createShareUri(shopItem.url ?: "", shopItem.id)
        }
        val uriPrefix = "https://$deepLinkBaseUrl"

        val description = when {
            shopItem != null -> getShareDescription(shopItem, configProvider)
            else -> ""
        }


        val packageName = ReferenceApplication.getInstance().packageName
        val builder = FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(deepLinkUri)
            .setDomainUriPrefix(uriPrefix)
            // Open links with this app on Android
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder(packageName).build()
            )

        // The preview title, description and image are set only when there is an item.
        if (shopItem != null) {
            builder.setSocialMetaTagParameters(
                DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle(shopItem.title)
                    .setDescription(description)
                    .setImageUrl(Uri.parse(shopItem.image))
                    .build()
            )
        }


        // iOS parameters are added only when the config has an app store id.
        appData.appStoreId?.let {
            builder.setIosParameters(
                DynamicLink.IosParameters.Builder(it).build()
            )
        }
        // The builder is returned unbuilt, so the caller decides how to finish the link.
        return builder
    }

    /**
     * Copies the scheme, authority, encoded path and encoded query, then appends atype=openProduct
     * and aparam=id. A query x=1 with id 42 becomes x=1&atype=openProduct&aparam=42.
     */
    private fun createShareUri(baseLink: String, id: String): Uri {
        val uri = Uri.parse(baseLink)
        val builder = Uri.Builder()
        builder.scheme(uri.scheme)
            .authority(uri.authority)
            .encodedPath(uri.encodedPath)
            .encodedQuery(uri.encodedQuery)
        builder.appendQueryParameter("atype", ActionType.openProduct.name)
            .appendQueryParameter("aparam", id)
        return builder.build()
    }

    /**
     * Uses the same tag replacement as getPointShareString over the share_template resource, with
     * {priceD} formatted by CurrencyUtil from item.price.cost.
     */
    private fun getShareDescription(item: ShopItem, configProvider: ConfigProvider): String {
        val replaceTagList = arrayListOf(
            Pair("{id}", item.id),
            Pair("{title}", item.title),
            Pair("{priceD}", CurrencyUtil.getFormattedSum(configProvider, item.price.cost)),
            Pair("{url}", ""),
            Pair("{app_name}", configProvider.config.settings.statInfo.appName)
        )

        val context: Context = ReferenceApplication.getInstance().applicationContext
        val builder = StringBuilder(context.getString(R.string.share_template))

        for (pair in replaceTagList) {
            val tag = pair.first
            var index = builder.indexOf(tag)
            while (index != -1) {
                val value = pair.second?.toString() ?: ""
                builder.replace(index, index + tag.length, value)
                index = builder.indexOf(tag, index + value.length)
            }
        }
        return builder.toString()

    }

}
