/*
 * Holds app-wide constants: a boolean service flag, the server base address, and the two strings
 * naming a login outcome.
 */
package ir.elritix;

public interface Constants {
    public static final boolean USE_DUMMY_SERVICE = false;

    public final static String SERVER_BASE_ADDRESS = "http://www.elritix.com/c/EXT_BOURSE_STOCKTWITS/android";

    public final static String LOGIN_SUCCESS = "success";
    public final static String LOGIN_FAILED = "failed";
}
