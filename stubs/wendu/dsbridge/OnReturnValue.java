// Stand-in for DSBridge's wendu.dsbridge.OnReturnValue (not served by a registry): receives what a
// page handler called from native code returns.
package wendu.dsbridge;

public interface OnReturnValue<T> {
    void onValue(T retValue);
}
