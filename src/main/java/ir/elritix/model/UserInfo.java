/*
 * Read-only user profile; the points and the creation date are Strings, not numbers.
 */
package ir.elritix.model;

public interface UserInfo {
    Long getUserId();

    String getFirstName();

    String getLastName();

    String getFullName();

    String getScreenName();

    String getPoint();

    String getCreateDate();
}
