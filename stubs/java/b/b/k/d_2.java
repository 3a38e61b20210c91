// Stand-in for the shrunk AndroidX class b.b.k.d (no registry serves this build): only its nested
// HTML helper b_2.h, turning HTML text into a Spanned via android.text.Html.
package b.b.k;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class d_2 {
    public static class b_2 {
        /** The HTML text as a Spanned (null reads as empty). */
        @SuppressWarnings("deprecation")
        public static Spanned h(String html) {
            if (html == null) html = "";
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(html);
        }
    }
}
