/*
 * Runnable that applies a language code to the application's resources; LanguageHelper.setLocale
 * posts it to the UI thread.
 */
package com.callenia.jni;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import com.callenia.main.FishApplication;

import java.util.Locale;

class LocaleSetter implements Runnable {

    final String languageCode;

    LocaleSetter(String languageCode) {
        this.languageCode = languageCode;
    }

    @Override
    public void run() {
        Application application = FishApplication.getInstance();
        Log.d("LanguageHelper", "setLocale: " + this.languageCode);
        Resources resources = application.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // The default locale is the starting value, so an unrecognised code such as "fr" keeps it
        // and is only logged; "id-ID" and "idn" both give id_ID.
        Locale locale = Locale.getDefault();
        // A null code throws NullPointerException at this switch on a String.
        switch (languageCode) {
            case "en":
            case "en-US":
                locale = new Locale("en");
                break;
            case "zh":
            case "zh-CN":
                locale = new Locale("zh");
                break;
            case "idn":
            case "id-ID":
                locale = new Locale("id", "ID");
                break;
            default:
                Log.d("LanguageHelper", "setLocale: unknown language -> " + this.languageCode);
                break;
        }
        // API 24 and later take a LocaleList; earlier versions set the single locale.
        if(Build.VERSION.SDK_INT >= 24)
        {
            config.setLocales(new LocaleList(locale));
        }
        else
        {
            config.setLocale(locale);
        }
        resources.updateConfiguration(config, dm);
    }
}
