/*
 * Callback that receives a string together with an Integer value.
 */
package in.dortarix.godel.jseval.callback;

public interface ValueCallback2 {

    void onValue(String str, Integer num);
}
