package com.melranor.activity

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import butterknife.OnClick
import com.melranor.utils.ToastProvider
import com.melranor8166.app.R

/**
 * The "no internet" screen, started for result with the failed request's code. Reload answers
 * RESULT_OK once a network is up, so the caller retries; back leaves with RESULT_CANCELED.
 */
class NetworkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network)
        ButterKnife.bind(this)
    }

    @OnClick(R.id.reload_button)
    fun reload(view: View) {
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        if (cm?.activeNetworkInfo?.isConnectedOrConnecting == true) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            ToastProvider.showReleaseToast(this, getString(R.string.no_internet_connection))
        }
    }
}
