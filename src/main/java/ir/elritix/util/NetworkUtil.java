/*
 * A fragment that inflates the network_error layout under a transparent theme, plus a static check
 * for an active, connected network.
 */
package ir.elritix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import ir.elritix.R;

public class NetworkUtil extends SherlockFragment{

    private TextView status;
    private boolean fragmentPopped = false;

    public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = null;
		try {
			cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		} catch (Exception e) {
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// True only when an active network exists and reports itself connected.
		return activeNetwork != null && activeNetwork.isConnected();
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Wrapping the activity in R.style.Transparent makes the cloned inflater apply that theme
        // to network_error instead of the activity's own theme.
        Context contextThemeWrapper = new ContextThemeWrapper(this.getActivity(), R.style.Transparent);
        View view = inflater.cloneInContext(contextThemeWrapper)
                .inflate(R.layout.network_error, container,false);

        status = (TextView) view.findViewById(R.id.status);

        return view;
    }

    public void NetworkErrorView (Context context , FragmentManager supportFragmentManager) {

    }

}
