/*
 * Sets up process-wide state when the app starts. It publishes itself as instance, reads userId
 * and language from the "appData" preferences, initializes ScreenUtils and Mobile Ads, and starts
 * loading an interstitial ad. The companion's language is lateinit, so it can be read only after
 * onCreate has run; activities read it in attachBaseContext.
 */
package com.norrovex.maincode

import android.app.Application
import android.content.Context
import android.os.Build
import com.google.android.gms.ads.MobileAds
import com.norrovex.entity.ApiInfoResponse
import com.norrovex.tools.LocaleUtils
import com.norrovex.tools.LogUtils
import com.norrovex.tools.ScreenUtils
import java.util.Locale

class CustomApplication: Application(){

    val flavor = "one"
    val version = "1.0.1"
    var apiInfo = ApiInfoResponse()

    // Named apart from the framework's hidden Context.getUserId(), which android-all exposes.
    @get:JvmName("getAppUserId")
    var userId = 0

    override fun onCreate() {
        super.onCreate()

        // instance is set first because other code, such as ChatAdapter's Glide calls, uses it as
        // the context.
        instance = this
        // A missing key gives 0.
        userId = getSharedPreferences("appData", Context.MODE_PRIVATE)
                .getInt("userId", 0)
        ScreenUtils.init(this)

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID")

        // The parity of the current millisecond picks one of two ad unit ids: an odd time uses
        // id2010, an even time uses id2009.
        val parity = System.currentTimeMillis() % 2
        val id = if(parity == 1L){
            LogUtils.print("CustomApplication id is", "2010")
            R.string.id2010
        }else{
            LogUtils.print("CustomApplication id is", "2009")
            R.string.id2009
        }
        InterstitialAdManager.instance.loadAdWithListener(getString(id))

        //以下为设置app默认语言/区域
        language = getSharedPreferences("appData", Context.MODE_PRIVATE)
                .getString("language", "")
        // Below N the stored locale is applied to the application here; from N on, each activity
        // applies it in attachBaseContext.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
            if(language.isNotEmpty())
                LocaleUtils.setLocale(Locale(language), this)
        }

        // With nothing stored, language falls back to the default locale's code, for example "en".
        if(language.isEmpty()){
            language = Locale.getDefault().language
        }
    }

    companion object {
        lateinit var language: String
        lateinit var instance: CustomApplication
        var isLanguageChanged = false
    }
}
