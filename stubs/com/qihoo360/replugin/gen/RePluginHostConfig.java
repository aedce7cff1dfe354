/*
 * Stand-in for com.qihoo360.replugin.gen.RePluginHostConfig, the host settings the RePlugin build plugin
 * generates (no registry serves it). Only the setting the project touches.
 */
package com.qihoo360.replugin.gen;

public class RePluginHostConfig {

    /** Whether plugins are managed from the persistent ":GuardService" process. */
    public static boolean PERSISTENT_ENABLE = true;
}
