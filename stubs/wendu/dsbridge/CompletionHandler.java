// Stand-in for DSBridge's wendu.dsbridge.CompletionHandler (not served by a registry): the handle a
// bridge method gets to answer an asynchronous call from the page, implemented by the web view.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    /** Final answer with a value; the page's callback is released afterwards. */
    void complete(T retValue);

    /** Final answer without a value. */
    void complete();

    /** Intermediate answer; the page's callback stays registered for more. */
    void setProgressData(T value);
}
