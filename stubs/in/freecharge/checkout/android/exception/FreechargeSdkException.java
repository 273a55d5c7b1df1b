/* Stand-in for the Freecharge SDK's error, an error code with its message. */
package in.freecharge.checkout.android.exception;

public class FreechargeSdkException extends Exception {
    public FreechargeSdkException(String errorCode, String message) {
        super(errorCode + " " + message);
    }
}
