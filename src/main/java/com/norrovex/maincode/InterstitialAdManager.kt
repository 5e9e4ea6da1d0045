/*
 * Loads and shows AdMob interstitial ads through one shared instance, gated by flags in
 * CustomApplication.instance.apiInfo. Regular ads get a FullAdListener that queues each ad in
 * loadedAds once it loads, and showFullAd takes them out oldest first. A separate exit ad is kept
 * in exitAd and shown by showExitAd. Each show method either stores the caller's callback for the
 * ad's onAdClosed to call later, or calls it at once when nothing can be shown.
 */
package com.norrovex.maincode

import android.support.annotation.StringRes
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.norrovex.tools.LogUtils

class InterstitialAdManager {
    private var exitAd: InterstitialAd? = null

    // 输入为广告是否关闭
    private var closeCallback: ((Boolean) -> Unit) ?= null
    private var exitCallback: (() -> Unit) ?= null

    /**
     * Shared by every FullAdListener, so load-failure retries are counted across all regular ads,
     * not per ad.
     */
    private var listenerFailCount: Int = 0
    /**
     * Never reset, so exit ad load failures are retried at most twice in total.
     */
    private var retryFailCount: Int = 0

    private val loadedAds = arrayListOf<InterstitialAd>()
    private var adIndex: Int = 1
    private val adUnitIds = arrayOf(R.string.id1,R.string.id2, R.string.id3)


    fun loadAd(id: String, isExit: Boolean) {
        // Stops once two or more ads are queued; ads that are still loading are not counted.
        if (loadedAds.size > 1) {
            return
        }
        if (CustomApplication.instance.apiInfo.adInterstitial == 1) {
            val ad = InterstitialAd(CustomApplication.instance)
            ad.adUnitId = id
            val adRequest = AdRequest.Builder().build()
            ad.loadAd(adRequest)
            if (isExit) {
                ad.adListener = object : AdListener() {
                    override fun onAdClosed() {
                        exitCallback?.invoke()
                    }
                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        if (retryFailCount < 2) {
                            loadDefaultAd()
                            retryFailCount++
                        }
                    }
                }
                exitAd = ad
            } else {
                ad.adListener = FullAdListener(ad)
            }
        }
    }

    fun loadAdWithListener(id: String) {
        val ad = InterstitialAd(CustomApplication.instance)
        ad.adUnitId = id
        val adRequest = AdRequest.Builder().build()
        ad.loadAd(adRequest)
        ad.adListener = FullAdListener(ad)
    }

    fun loadDefaultAd() {
        if (CustomApplication.instance.apiInfo.showAd == 1) {
            val adId = CustomApplication.instance.getString(R.string.id4)
            loadAd(adId, true)
        }
    }

    fun loadAdById(@StringRes resId: Int) {
        if (CustomApplication.instance.apiInfo.showAd == 1) {
            val adId = CustomApplication.instance.getString(resId)
            loadAdWithListener(adId)
        }
    }

    fun loadNextAd() {
        if (CustomApplication.instance.apiInfo.showAd == 1) {
            // Starting from 1, calls use index 1, then 2, then wrap back to 1, so they alternate
            // between the second and third ids.
            if (adIndex >= 3) {
                adIndex = 1
            }
            LogUtils.d("getFull", "index ----> $adIndex")
            loadAdById(adUnitIds[adIndex++])
        }
    }

    fun loadAdIfEnabled(id:String) {
        if (CustomApplication.instance.apiInfo.showAd == 1) {
            loadAdWithListener(id)
        }
    }

    fun showFullAd(adClose: (Boolean) -> Unit = {}): Boolean {
        if (CustomApplication.instance.apiInfo.showAd == 1 && loadedAds.isNotEmpty()) {
            // The head is removed even if it is not loaded, so such an ad is dropped rather than
            // kept.
            val ad = loadedAds.removeAt(0)
            LogUtils.d("showFull", "adSize ----> ${loadedAds.size}")
            if (ad.isLoaded) {
                // Set only when an ad is shown; FullAdListener.onAdClosed then passes true, while
                // the other paths pass false here.
                closeCallback = adClose
                ad.show()
                return true
            }
        }
        adClose(false)
        return false
    }

    fun showExitAd(exitClose:() -> Unit): Boolean {
        // Stored before the check so that the exit listener's onAdClosed can call it later.
        exitCallback = exitClose
        exitAd?.let {
            if (it.isLoaded) {
                it.show()
                return true
            }
        }
        exitClose()
        return false
    }

    inner class FullAdListener(private val ad: InterstitialAd) : AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
            loadedAds.add(ad)
        }

        override fun onAdClosed() {
            closeCallback?.invoke(true)
        }

        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
            LogUtils.d("GpFullAdListener", "onAdFailedToLoad ----> $errorCode")
            // At 0 or 1 the same unit is requested again; a failure at 2 resets the counter to 0
            // without retrying, so each run allows two retries.
            if (listenerFailCount < 2) {
                loadAdIfEnabled(ad.adUnitId)
                listenerFailCount++
            } else {
                listenerFailCount = 0
            }
        }
    }

    companion object {
        /**
         * Built on first access; lazy synchronizes that creation by default.
         */
        val instance: InterstitialAdManager by lazy { InterstitialAdManager() }
    }

}
