package ir.elritix.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

public class FontOverride {

    /**
     * Puts the font from the assets in place of one of Typeface's static faces, e.g. "MONOSPACE",
     * so every view that uses that face shows the asset font.
     */
    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            field.set(null, typeface);
        } catch (Exception e) {
            Log.e("FontOverride", "Can't replace " + staticTypefaceFieldName, e);
        }
    }
}
