package com.valririx.activity;

import java.io.File;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Unzips a built-in package (copied out of the assets) into the temp folder of the resource
 * folder, with the password when it is encrypted; a wrong password shows error 2, any other
 * failure error 3.
 */
class UnzipRunnable implements Runnable {
    final WebViewActivity activity;
    final String zipPath;

    UnzipRunnable(WebViewActivity activity, String zipPath) {
        this.activity = activity;
        this.zipPath = zipPath;
    }

    @Override
    public void run() {
        File zipFile = new File(zipPath);
        try (ZipFile zip = new ZipFile(zipFile)) {
            if (zip.isEncrypted()) {
                zip.setPassword(activity.password.toCharArray());
            }
            // resourceDir is joined to "temp" without a separator, so it has to end with one for
            // the files to land inside it.
            zip.extractAll(activity.resourceDir + "temp");
            activity.sendEvent("unzipFinished", activity.relativePath);
        } catch (Exception e) {
            e.printStackTrace();
            boolean wrongPassword = e instanceof ZipException && ((ZipException) e).getType() == ZipException.Type.WRONG_PASSWORD;
            // Once the screen is destroyed, no error is sent to its handler.
            if (!activity.destroyed) {
                activity.handler.sendEmptyMessage(wrongPassword ? WebViewActivity.WRONG_PASSWORD_MSG : WebViewActivity.UNZIP_ERROR_MSG);
            }
        } finally {
            // This runs on success and failure alike, so the copied package never stays behind. A
            // retry needs a new copy.
            zipFile.delete();
        }
    }
}
