/*
 * Stand-in for top.zibin.luban.OnCompressListener of the Luban image compressor (no registry serves
 * it): told on the main thread when a compression starts, succeeds with its file, or fails.
 */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
