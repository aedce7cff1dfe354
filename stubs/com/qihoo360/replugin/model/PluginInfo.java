/*
 * Stand-in for com.qihoo360.replugin.model.PluginInfo of the RePlugin plugin framework (no registry
 * serves it): what an install recorded about one plugin file.
 */
package com.qihoo360.replugin.model;

public class PluginInfo {

    private final String name;
    private final int version;
    private final String path;

    public PluginInfo(String name, int version, String path) {
        this.name = name;
        this.version = version;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    /** The installed copy of the plugin file. */
    public String getPath() {
        return path;
    }
}
