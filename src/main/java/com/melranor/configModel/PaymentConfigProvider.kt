/*
 * Reads payment settings from the bundled raw resource payment_config and maps them onto
 * PaymentConfigModel through the injected Gson instance.
 */
package com.melranor.configModel

import android.content.Context
import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import com.melranor.utils.Logger
import com.melranor8166.app.R
import java.io.IOException
import java.io.InputStreamReader

class PaymentConfigProvider(
    private val context: Context,
    private val gson: Gson
) {
    fun getConfig(): PaymentConfigModel? {
        val reader = JsonReader(InputStreamReader(context.resources.openRawResource(R.raw.payment_config)))
        // An empty resource makes Gson return null, so callers must handle a null config.
        val config: PaymentConfigModel? = gson.fromJson(reader, PaymentConfigModel::class.java)
        try {
            reader.close()
        } catch (e: IOException) {
            // A failure to close is only logged; the config already parsed is still returned.
            Logger.e(javaClass.name, "Failed to close stream", e)
        }
        return config
    }
}
