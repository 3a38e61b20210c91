/*
 * Immutable title and icon resource id of one side-menu row, read by the menu adapter.
 */
package ir.elritix.slidingmenu;

/**
 * One side-menu row: its title and icon.
 */
public class RowItem {

    private final String title;
    private final int icon;

    public RowItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
