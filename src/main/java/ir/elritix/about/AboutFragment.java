/*
 * Inflates the about layout, sets the activity title and fills the about text with the app name, a
 * space and the installed package's version name.
 */
package ir.elritix.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import ir.elritix.R;

/**
 * About screen: the app's name and version.
 */
public class AboutFragment extends SherlockFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about, container, false);
        getActivity().setTitle("درباره ما");
        // Stays empty if the package lookup fails, so the text then ends with the name and a
        // space.
        String version = "";
        try {
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ((TextView) view.findViewById(R.id.about_text)).setText(getString(R.string.app_name) + " " + version);
        return view;
    }
}
