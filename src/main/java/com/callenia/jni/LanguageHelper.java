/*
 * Reads and applies the app's language. getCurrentLanguage reports the first configured locale's
 * language, and getLocalizedString looks up a string resource by name with an optional cpp_
 * prefix. setCurrentLanguage remembers a code in currentLanguage and applies it through
 * LocaleSetter on the UI thread of MainGameActivity.instance2; the no-argument setLocale reapplies
 * the remembered code.
 */
package com.callenia.jni;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;

import com.callenia.main.FishApplication;
import com.callenia.main.MainGameActivity;

public class LanguageHelper {

	public static String currentLanguage;

    public static String getCurrentLanguage() {
        Application application = FishApplication.getInstance();
        Resources resources = application.getResources();
        Configuration configuration = resources.getConfiguration();
        // From API 24 the locales live in a LocaleList, whose first entry is used; older versions
        // read the single locale field.
        if(Build.VERSION.SDK_INT >= 24)
        {
            return configuration.getLocales().get(0).getLanguage();
        }
        else
        {
            return configuration.locale.getLanguage();
        }
    }

    public static String getLocalizedString(String key, String defaultValue, boolean cppKey) {
        Application application = FishApplication.getInstance();
        Resources resources = application.getResources();
        // With cppKey true, the key "title" is looked up as cpp_title; getIdentifier returns 0
        // when no such string exists, which selects defaultValue.
        int id = resources.getIdentifier(cppKey ? ("cpp_" + key) : key, "string", application.getPackageName());
        if(id == 0) {
            return defaultValue;
        }
        Log.d("LanguageHelper", "getLocalizedString: " + key + " -> " + resources.getString(id));
        return resources.getString(id);
    }
	
	public static void setCurrentLanguage(String lang) {
        currentLanguage = lang;
		System.out.println("setCurrentLanguage: " + lang);
		setLocale(lang);
	}
	
	public static void setLocale()
    {
		if(currentLanguage != null) {
			setLocale(LanguageHelper.currentLanguage);
		}
    }
	
	public static void setLocale(String lang) {
        MainGameActivity.instance2.runOnUiThread(
                new LocaleSetter(lang));
    }
}
