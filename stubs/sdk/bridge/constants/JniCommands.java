/*
 * Stand-in for sdk.bridge.constants.JniCommands of the channel SDK bridge (no registry serves it):
 * the numbering of the commands between the game and Java; a command number cmd arrives in
 * JniUtil.callJava as the id cmd * FACTOR + OFFSET.
 */
package sdk.bridge.constants;

public interface JniCommands {
    int FACTOR = 3;
    int OFFSET = 123;
}
