/*
 * Stand-in for sdk.bridge.constants.JniMessages of the channel SDK bridge (no registry serves it):
 * the messages JniUtil posts to the game activity's handler. Any other message id is a command
 * id for the game and goes on to its native side.
 */
package sdk.bridge.constants;

public interface JniMessages {
    int MSG_APK_UPDATE = 101;
    int MSG_SENSOR_LANDSCAPE = 121;
    int MSG_SHARE_URL = 131;
    int MSG_NATIVE_COMMAND = 141;
    int MSG_SENSOR_PORTRAIT = 151;
}
