/*
 * Callback for screens that reload their content on a refresh action.
 */
package ir.elritix.activities;

public interface Refreshable {
    public void onRefreshButtonClick();
}
