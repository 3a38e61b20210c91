/*
 * Shows market summary figures fetched from the service and shows or hides an error fragment as
 * connectivity changes. onCreateView inflates the layout, asks the service whether the user is
 * signed in, binds the views and registers the progress bar. If the sign-in check throws, it shows
 * a server error dialog and returns the view before any field is bound. queryServer fetches a
 * MarketInfo and, using the networkErrorShown flag, adds or removes a fragment tagged "the error"
 * in R.id.content_frame. onLoadFinished hides the progress bar and passes the loaded data to
 * makeInfo, which fills the views with Persian-digit text.
 */
package ir.elritix.main;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import ir.elritix.R;
import ir.elritix.activities.AbstractNonListFragment;
import ir.elritix.activities.Refreshable;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.MarketInfo;
import ir.elritix.service.Service;
import ir.elritix.service.ServiceFactory;
import ir.elritix.util.NetworkUtil;
import ir.elritix.util.StringUtil;

public class Indicator extends AbstractNonListFragment<MarketInfo> implements Refreshable {

    private TextView market_state, market_value, indexed_value, index_change, MarketActivityQTotCap, MarketActivityQTotTran, MarketActivityZTotTran, JalaliLastTransaction, milliard;
    private Button enter_twits;
    private SmoothProgressBar progressView;
    private ImageView arrow;
    private boolean signedIn;
    private boolean networkErrorShown;
    private FragmentManager manager;
    private MarketInfo market = null;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.indicator_layout, container, false);

        PreferenceManager.getDefaultSharedPreferences(view.getContext());
        getActivity().setTitle(R.string.app_name);
        try {
            Service factory = ServiceFactory.getInstance();
            signedIn = factory.isSignedIn();
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            }, 500);
            // Returning here leaves every view field unset and skips setProgressView, so those
            // fields keep their earlier values, null on a first creation.
            return view;
        }
        market_state = (TextView) view.findViewById(R.id.market_state);
        market_value = (TextView) view.findViewById(R.id.market_value);
        indexed_value = (TextView) view.findViewById(R.id.indexed_value);
        index_change = (TextView) view.findViewById(R.id.index_change);
        enter_twits = (Button) view.findViewById(R.id.enterTwit);
        milliard = (TextView) view.findViewById(R.id.milliard);
        JalaliLastTransaction = (TextView) view.findViewById(R.id.JalaliLastTransaction);
        MarketActivityQTotCap = (TextView) view.findViewById(R.id.MarketActivityQTotCap);
        MarketActivityQTotTran = (TextView) view.findViewById(R.id.MarketActivityQTotTran);
        MarketActivityZTotTran = (TextView) view.findViewById(R.id.MarketActivityZTotTran);
        arrow = (ImageView) view.findViewById(R.id.index_arrow);

        // The button replaces whatever is in R.id.content_frame with a new CommentFragment. The
        // transaction is not added to the back stack.
        enter_twits.setOnClickListener( new View.OnClickListener() {

            public void onClick(View v) {
                Fragment fragment = new CommentFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, fragment).commit();
            }
        });

        progressView = (SmoothProgressBar) view.findViewById(R.id.web_view_progress);

        // This hands the bar to the base class. onLoadFinished hides it and onLoaderReset shows it
        // again.
        setProgressView(progressView);

        // The status bar frame is made visible only when signed in. Otherwise it keeps the
        // visibility the layout gives it.
        if (signedIn) {
            FrameLayout sbar = (FrameLayout) view.findViewById(R.id.statusbar);
            sbar.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected MarketInfo queryServer() {
        try {
            final Service factory = ServiceFactory.getInstance();
            market = factory.getMarketInfo();
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            }, 500);
            // On a fetch failure, market keeps the result of the previous successful fetch, or
            // null before any, and the network checks below are skipped.
            return market;
        }
        manager = getFragmentManager();
        // Show the network error fragment once while offline
        if (!NetworkUtil.isNetworkAvailable(getActivity()) && !networkErrorShown) {
            // When the back stack is not empty, an existing fragment tagged "the error" is removed
            // first, so the new add does not stack on top of it.
            if (manager.getBackStackEntryCount() != 0  ) {
                manager.beginTransaction().remove(manager.findFragmentByTag("the error")).commit();
            }
            manager.beginTransaction().add(R.id.content_frame, new NetworkUtil(), "the error").commit();
            // Set back to false once the error is removed, so it is added once per time offline.
            networkErrorShown = true;
        }

        // Example: a fetch while offline adds the error fragment and sets the flag. A later fetch
        // while still offline does nothing, because the flag is set. A fetch once the network is
        // back removes the fragment and clears the flag.
        if (NetworkUtil.isNetworkAvailable(getActivity()) && networkErrorShown) {
            manager.beginTransaction().remove(manager.findFragmentByTag("the error")).commit();
            networkErrorShown = false;
        }
        return market;
    }


    @Override
    public void onLoadFinished(final Loader<MarketInfo> loader, final MarketInfo data) {
        progressView.setVisibility(View.GONE);
        makeInfo(data);
    }

    @Override
    public void onLoaderReset(final Loader<MarketInfo> loader) {
        progressView.setVisibility(View.VISIBLE);
    }

    private void makeInfo(MarketInfo info) {
        SharedPreferences settings;
        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        settings.edit();

        // A null result leaves every view with its previous text.
        if (info != null) {

            // Only the exact value "S" gives the first label in green. Any other value gives the
            // second label in red.
            if (info.getMarketState().equals("S")) {
                market_state.setTextColor(Color.parseColor("#38AD4F"));
                market_state.setText("باز");
            } else {
                market_state.setTextColor(Color.parseColor("#FF3200"));
                market_state.setText("بسته");
            }

            market_value.setText(StringUtil.toPersianDigits(info.getMarketValue()));
            indexed_value.setText(StringUtil.toPersianDigits(info.getIndexLastValue()));

                String indexChangeText;
            boolean up = true;
            try {
                // The direction comes from the text form of getIndexChange(). A minus sign
                // anywhere in it sets the down arrow and red text. Anything else, or an exception
                // inside the try, keeps up as true. Example: "-12.5" shows down and "12.5" shows
                // up.
                indexChangeText = String.valueOf(info.getIndexChange());
                if(indexChangeText.contains("-")){
                    up=false;
                }
            } catch (Exception e) {
            }

            arrow.setImageResource(up ?  R.drawable.stock_up : R.drawable.stock_down);
            index_change.setTextColor(up ? Color.parseColor("#38AD4F") : Color.parseColor("#FF3200"));
            // The sign stays in the shown text, because the value is only converted to Persian
            // digits here, not reformatted.
            index_change.setText(StringUtil.toPersianDigits(info.getIndexChange()));
            milliard.setText("میلیارد ریال");

            JalaliLastTransaction.setText(StringUtil.toPersianDigits(info.getJalaliLastTransaction()));
            MarketActivityQTotCap.setText(StringUtil.toPersianDigits(info.getMarketActivityQTotCap()) + " میلیون ر\u064aال");
            MarketActivityQTotTran.setText(StringUtil.toPersianDigits(info.getMarketActivityQTotTran()) + " سهم");
            MarketActivityZTotTran.setText(StringUtil.toPersianDigits(info.getMarketActivityZTotTran()));

        }

    }
}
