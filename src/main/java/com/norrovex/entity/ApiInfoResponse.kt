/*
 * Holds ad settings read by Gson: integer switches for ad kinds, native and banner string lists, a
 * code and a URL; fulls is filled from the "native" key.
 */
package com.norrovex.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default, so Kotlin also generates a no-argument constructor, and omitted
 * keys keep these defaults.
 */
data class ApiInfoResponse(
    @SerializedName("show_ad")
    var showAd: Int = 0,
    @SerializedName("ad_video")
    var adVideo: Int = 0,
    @SerializedName("ad_banner")
    var adBanner: Int = 0,
    @SerializedName("ad_interstitial")
    var adInterstitial: Int = 0,
    @SerializedName("ad_native")
    var adNative: Int = 0,
    @SerializedName("native")
    var fulls: MutableList<String> = ArrayList(),
    @SerializedName("banner")
    var banners: MutableList<String>? = null,
    @SerializedName("code")
    var code: Int = 0,
    @SerializedName("url")
    var url: String? = null
) : Serializable
