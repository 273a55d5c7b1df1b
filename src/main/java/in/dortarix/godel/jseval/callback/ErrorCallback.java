/*
 * Callback that receives an error message as a string.
 */
package in.dortarix.godel.jseval.callback;

public interface ErrorCallback {

    void onError(String error);
}
