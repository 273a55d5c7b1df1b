/*
 * Contract for evaluating JavaScript source with an error callback, a file name and extra
 * arguments.
 */
package in.dortarix.godel.jseval.callback;

public interface JsEvaluator {

    void evaluate(String js, ErrorCallback errCallback, String fileName, Object... objects);
}
