/* Stand-in for the safe browser's callback: the page reached an end URL, or the user left it. */
package in.dortarix.juspaysafe;

public interface a {
    void endUrlReached(String endUrl);

    void ontransactionAborted();
}
