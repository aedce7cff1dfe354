/*
 * Stand-in for sdk.bridge.callback.ChoiceCallback of the channel SDK bridge (no registry serves it):
 * a channel SDK registers one with JniUtil.addListener; it follows the game activity's life cycle
 * and gets the results of the commands it accepts.
 */
package sdk.bridge.callback;

public interface ChoiceCallback {
    void onPause();

    void onResume();

    void onDestroy();

    int getPlatformId();

    boolean accepts(int command);

    void onResult(String result);
}
