/*
 * Stand-in for sdk.bridge.constants.JniRequests of the channel SDK bridge (no registry serves it):
 * the queries JniUtil.callJavaToGetString answers use the numbering of JniCommands.
 */
package sdk.bridge.constants;

public interface JniRequests extends JniCommands {
}
