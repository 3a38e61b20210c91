// Stand-in for the shrunk text helper c.c.a.a.a (no registry serves this build): copies text into a
// SpannableStringBuilder.
package c.c.a.a;

import android.text.SpannableStringBuilder;

public class a_2 {
    /** A SpannableStringBuilder of the text, spans kept (null reads as empty). */
    public static SpannableStringBuilder a(CharSequence text) {
        return new SpannableStringBuilder(text == null ? "" : text);
    }
}
