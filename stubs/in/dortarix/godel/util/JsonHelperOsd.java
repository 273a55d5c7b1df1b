/* Stand-in for the base of the safe browser's JSON helper (JsonHelper), which adds all it uses. */
package in.dortarix.godel.util;

public class JsonHelperOsd {
}
