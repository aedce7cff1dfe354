package com.valririx.activity;

/**
 * Language the web screen shows, set by the game just before it opens the screen; empty keeps the
 * system language.
 */
public class LanguageConfig {
    /**
     * Static, so one value holds for the whole process until it is changed.
     */
    public static String language = "";
}
