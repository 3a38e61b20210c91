// Stand-in for the trusted-web-activity launcher activity (shrunk name c.b.b.c.i; no registry serves this build):
// a plain browser host that opens the manifest's DEFAULT_URL meta-data in a VIEW intent.
package c.b.b.c;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class i extends Activity {
    public static final String DEFAULT_URL = "android.support.customtabs.trusted.DEFAULT_URL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = null;
        try {
            ActivityInfo info = getPackageManager().getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) url = info.metaData.getString(DEFAULT_URL);
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: nothing to open
        }
        if (url == null || url.isEmpty()) return;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no browser installed
        }
    }
}
