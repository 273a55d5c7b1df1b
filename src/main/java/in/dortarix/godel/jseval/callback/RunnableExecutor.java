/*
 * Runs a given Runnable, leaving the choice of thread to the implementation.
 */
package in.dortarix.godel.jseval.callback;

public interface RunnableExecutor {

    void execute(Runnable runnable);
}
