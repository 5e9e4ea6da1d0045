package com.norrovex.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * An ad slot: it hands the unit id to Mobile Ads and shows the ad once one fills, else stays empty.
 */
class AdSlotView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    fun loadNativeAd(id: String) {
        loadBannerAd(id, AdSize.MEDIUM_RECTANGLE)
    }

    fun loadBannerAd(id: String, size: AdSize) {
        val adView = AdView(context)
        adView.setAdSize(size)
        adView.setAdUnitId(id)
        adView.adListener = object : AdListener() {
            override fun onAdLoaded() {
                removeAllViews()
                addView(adView)
            }
        }
        adView.loadAd(AdRequest.Builder().build())
    }
}
