/*
 * The platform creates the receiver, not Dagger, so onReceive injects it before anything else. An
 * intent without the referrer extra returns early, which leaves any stored referrer as it was.
 */
package com.melranor.push_logic

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import com.melranor.ReferenceApplication

import dagger.Lazy

import javax.inject.Inject

/**
 * Install referrer receiver: keeps the referrer the store broadcasts after install in the default
 * preferences.
 */
class CampaignReceiver : BroadcastReceiver() {

    @Inject
    lateinit var sharedPreferencesLazy: Lazy<SharedPreferences>

    override fun onReceive(context: Context, intent: Intent) {
        ReferenceApplication.getInstance().injector.inject(this)
        val referrer = intent.getStringExtra(REFERRER) ?: return
        // apply writes asynchronously, and a later broadcast overwrites the earlier value under
        // the same key.
        sharedPreferencesLazy.get().edit().putString(REFERRER, referrer).apply()
    }

    companion object {
        private const val REFERRER = "referrer"
    }
}
