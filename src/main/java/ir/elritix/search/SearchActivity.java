/*
 * Takes the query from the starting intent, shows it as the title and passes it under the same key
 * to a SearchResultFragment in the content frame.
 */
package ir.elritix.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import ir.elritix.R;

/**
 * Shows the results of the query that comes in the intent.
 */
public class SearchActivity extends SherlockFragmentActivity {
    public static String INTENT = "ir.elritix.SEARCH";
    public static String KEY_QUERY = "KEY_QUERY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        String query = getIntent().getStringExtra(KEY_QUERY);
        setTitle(query);

        Bundle args = new Bundle();
        args.putString(KEY_QUERY, query);
        Fragment results = new SearchResultFragment();
        results.setArguments(args);
        // This runs on every onCreate, so after recreation a new results fragment replaces the
        // restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, results).commit();
    }
}
