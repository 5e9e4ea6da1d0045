/*
 * Shows the app version, a native ad, a banner ad and a language picker. A choice in the picker
 * maps its index to a language code and applies it through LocaleUtils.setLocaleAndRecreate. It
 * then sets CustomApplication.language and saves the index as "language_which" and the code as
 * "language" in the "appData" preferences. On N and later, attachBaseContext wraps each new base
 * context with CustomApplication.language, so the next instance of the activity starts in that
 * language. The lifecycle callbacks at the end only log.
 */
package com.norrovex.maincode

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import com.google.android.gms.ads.AdSize
import com.norrovex.tools.ChatRepository
import com.norrovex.tools.LocaleUtils
import com.norrovex.tools.LogUtils
import kotlinx.android.synthetic.main.activity_description.*
import java.util.Locale

class DescriptionActivity : AppCompatActivity(){
    /**
     * Each index here is a value handled by the when block below, so the order must match it; for
     * example, index 3 "Español" maps to "es".
     */
    private val languages = arrayOf("Default", "Deutsch", "English", "Español"
            , "Français", "Italiano", "Português", "لغة عربية", "中文")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_description)

        tvVersion.text = getVersionName(this)
        ivBack.setOnClickListener {
            finish()
        }

        adNative.loadNativeAd(getString(R.string.id15))
        adBanner.loadBannerAd(getString(R.string.id13), AdSize.BANNER)

        LogUtils.log("logsss", "onCreate")

        // This is read once, when the screen is created, to preselect the saved entry; a missing
        // key gives 0, which is "Default".
        val which = getSharedPreferences("appData", Context.MODE_PRIVATE)
                .getInt("language_which", 0)
        ivLanguage.setOnClickListener {
            val dialog = AlertDialog.Builder(this)
                    .setSingleChoiceItems(languages, which) { di, i ->
                        CustomApplication.isLanguageChanged = true
                        val toLanguage = when (i) {
                            0 -> { // system language
                                // Resources.getSystem() reads the device configuration rather than
                                // this activity's, so the result ignores any locale the app has
                                // applied.
                                val language =
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            Resources.getSystem().configuration.locales.get(0).language
                                        } else {
                                            Locale.getDefault().language
                                        }
                                LocaleUtils.setLocaleAndRecreate(Locale(language), this)
                                language
                            }
                            1 -> { //Deutsch
                                LocaleUtils.setLocaleAndRecreate(Locale("de"), this)
                                "de"
                            }
                            2 -> { //English
                                LocaleUtils.setLocaleAndRecreate(Locale("en"), this)
                                "en"
                            }
                            3 -> { //Español
                                LocaleUtils.setLocaleAndRecreate(Locale("es"), this)
                                "es"
                            }
                            4 -> { //Français
                                LocaleUtils.setLocaleAndRecreate(Locale("fr"), this)
                                "fr"
                            }
                            5 -> { //Italiano
                                LocaleUtils.setLocaleAndRecreate(Locale("it"), this)
                                "it"
                            }
                            6 -> { //Português
                                LocaleUtils.setLocaleAndRecreate(Locale("pt"), this)
                                "pt"
                            }
                            7 -> { //لغة عربية
                                LocaleUtils.setLocaleAndRecreate(Locale("ar"), this)
                                "ar"
                            }
                            8 -> { //中文
                                // Locale.CHINESE has the language "zh" and no country, which
                                // matches the stored code.
                                LocaleUtils.setLocaleAndRecreate(Locale.CHINESE, this)
                                "zh"
                            }
                            else -> {
                                ""
                            }
                        }
                        // attachBaseContext reads this value, and CustomApplication loads the same
                        // "language" key at the next start.
                        CustomApplication.language = toLanguage
                        getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                                .putInt("language_which", i).apply()
                        getSharedPreferences("appData", Context.MODE_PRIVATE).edit()
                                .putString("language", toLanguage).apply()
                        // The user list is reset on each choice, after the new language has been
                        // stored.
                        ChatRepository.resetUserList()
                        di.dismiss()
                    }
                    .create()
            dialog.show()
        }
    }

    private fun getVersionName(context: Context): String {
        var version = "null"
        // The "null" text is returned when the package lookup throws.
        try {
            // flags 0: plain package info, including versionName
            val info = context.packageManager.getPackageInfo(
                    context.packageName,
                    0)
            version = info.versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return version
    }

    /**
     * The newBase!! call throws if the framework passes null; below N the base context is used as
     * it is, because CustomApplication has already set the locale.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleUtils.createLocaleContext(newBase!!,
                    Locale(CustomApplication.language)))
        } else
            super.attachBaseContext(newBase)
    }

    /**
     * Each of these callbacks only logs its name under the "logsss" tag; onStop logs before
     * calling super, and the others log after.
     */
    override fun onStart() {
        super.onStart()
        LogUtils.log("logsss", "onStart")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.log("logsss", "onResume")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.log("logsss", "onPause")
    }

    override fun onStop() {
        LogUtils.log("logsss", "onStop")
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.log("logsss", "onDestroy")
    }
}
