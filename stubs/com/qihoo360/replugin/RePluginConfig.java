/*
 * Stand-in for com.qihoo360.replugin.RePluginConfig of the RePlugin plugin framework (no registry serves
 * it): the host's settings, handed over once through RePluginApplication.createConfig().
 */
package com.qihoo360.replugin;

public class RePluginConfig {

    boolean verifySign;
    boolean printDetailLog;
    boolean optimizeArtLoadDex;

    public RePluginConfig setVerifySign(boolean verifySign) {
        this.verifySign = verifySign;
        return this;
    }

    public RePluginConfig setPrintDetailLog(boolean printDetailLog) {
        this.printDetailLog = printDetailLog;
        return this;
    }

    public RePluginConfig setOptimizeArtLoadDex(boolean optimizeArtLoadDex) {
        this.optimizeArtLoadDex = optimizeArtLoadDex;
        return this;
    }
}
