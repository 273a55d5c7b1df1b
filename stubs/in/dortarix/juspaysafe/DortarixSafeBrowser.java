/* Stand-in for the safe browser's entry: it holds the host's callback (field d) that ends a checkout. */
package in.dortarix.juspaysafe;

public class DortarixSafeBrowser {
    public static a d;
}
