/*
 * Keeps bookmarked symbol ids as keys of a private preferences file. init must run before any
 * other method, since they all read the static preferences.
 */
package ir.elritix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class BookmarkManager {

	private static final String PREF_KEY = "Bookmarks";

	private static SharedPreferences preferences;

	public static void init(Context context) {
		preferences = context.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
	}

	/**
	 * adds or removes bookmark symbol
	 * 
	 * @return true if symbol is bookmarked afterwards
	 */
	public static boolean toggleBookmark(String symbolId) {
		SharedPreferences.Editor editor = preferences.edit();
		boolean bookmarked = isBookmarked(symbolId);
		if (bookmarked) {
			editor.remove(symbolId);
		} else {
			// Only the key's presence matters; the empty value is never read.
			editor.putString(symbolId, "");
		}

		// commit writes synchronously before the new state is returned.
		editor.commit();

		return !bookmarked;
	}

	public static boolean isBookmarked(String symbolId) {
		return preferences.contains(symbolId);
	}

	public static String[] getBookmarkList() {
		return preferences.getAll().keySet().toArray(new String[0]);
	}

}
