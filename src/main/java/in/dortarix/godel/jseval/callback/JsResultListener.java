/*
 * Callback that receives a single string result.
 */
package in.dortarix.godel.jseval.callback;

public interface JsResultListener {

    void onResult(String str);
}
