/*
 * Builds a long-form Firebase dynamic link from a fixed target link, domain prefix, iOS bundle ID
 * and Android package, and returns its URI. It goes through FirebaseDynamicLinks.getInstance()
 * rather than the receiver, and no network request is made.
 */
package com.melranor.ext

import android.net.Uri

import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks

fun FirebaseDynamicLinks.generateContentLink(): Uri {
    val link = Uri.parse("https://shop-links.example")
    val dynamicLink = FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(link)
            .setDomainUriPrefix("https://shop-links.example")
            .setIosParameters(DynamicLink.IosParameters.Builder("com.your.bundleid").build())
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder("com.example.shopapp").build())
            .buildDynamicLink()
    return dynamicLink.uri
}
