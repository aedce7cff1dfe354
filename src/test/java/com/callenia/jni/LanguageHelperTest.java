package com.callenia.jni;

import static org.junit.Assert.*;

import com.callenia.GameTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The game's language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageHelperTest {
    @Test
    public void language() {
        // The game is started first, and before any setCurrentLanguage call the current language
        // reads back as "en".
        GameTestSupport.startGame();
        assertEquals("en", LanguageHelper.getCurrentLanguage());
        assertEquals("Downloading the installation package, total", LanguageHelper.getLocalizedString("download_total", "?", false));

        LanguageHelper.setCurrentLanguage("zh-CN");
        // The region suffix is dropped, so "zh-CN" reads back as "zh", just as "en-US" below reads
        // back as "en".
        assertEquals("zh", LanguageHelper.getCurrentLanguage());
        assertEquals("正在下载安装包，总共", LanguageHelper.getLocalizedString("download_total", "?", false));
        // no cpp_download_total, no such key: the fallback
        assertEquals("fallback", LanguageHelper.getLocalizedString("download_total", "fallback", true));
        // An unknown key returns the fallback even when the flag is false.
        assertEquals("fallback", LanguageHelper.getLocalizedString("no_such_key", "fallback", false));

        LanguageHelper.setCurrentLanguage("idn");
        // A three-letter code reads back as its two-letter form: "idn" gives "id".
        assertEquals("id", LanguageHelper.getCurrentLanguage());
        LanguageHelper.setCurrentLanguage("en-US");
        assertEquals("en", LanguageHelper.getCurrentLanguage());
    }
}
