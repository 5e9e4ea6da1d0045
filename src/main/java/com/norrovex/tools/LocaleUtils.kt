/*
 * Applies a Locale to resources, either by updating an existing Resources configuration or by
 * building a new Context for it.
 */
package com.norrovex.tools

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.LocaleList
import android.support.annotation.RequiresApi
import java.util.Locale

object LocaleUtils {

    fun setLocaleAndRecreate(locale: Locale, context: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.recreate()
        }
        // Below API N the locale is written into the configuration of the activity's Resources
        // before recreate is called.
        val config = context.resources.configuration
        config.setLocale(locale)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        context.recreate()
    }

    fun setLocale(locale: Locale, context:Context) {
        val config = context.resources.configuration
        config.setLocale(locale)
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    fun createLocaleContext(context: Context, locale: Locale):Context {
        val config = context.resources.configuration
        config.setLocale(locale)
        val localeList = LocaleList(locale)
        // This also changes the process-wide default locale list, not just the returned Context.
        LocaleList.setDefault(localeList)
        config.setLocales(localeList)
        return context.createConfigurationContext(config)
    }
}
