/*
 * Shows a news item in two stages. First it fills the title, date and a WebView preview of the
 * first paragraph from the header passed in its arguments. Then loader 0 fetches the full text
 * through ServiceFactory's getNewsText and replaces the preview. onCreateView must run before
 * onActivityCreated starts the loader, because the loader reads the newsId and progress fields
 * that onCreateView sets. Both the preview and the full text go through the same right-to-left
 * HTML template after HTML-encoding.
 */
package ir.elritix.news;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import ir.elritix.R;
import ir.elritix.activities.AbstractLoader;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.impl.NewsHeaderImplParcelableProxy;
import ir.elritix.service.ServiceFactory;
import ir.elritix.util.StringUtil;

public class ShowFullNewsActivityPage extends SherlockFragment implements LoaderManager.LoaderCallbacks<String> {

    /**
     * The value stored under this key is the whole parcelable header proxy, not just an id.
     */
    public static final String KEY_NEWS_HEADER = "id";

    private TextView newsTitle;
    private TextView newsDate;
    private WebView newsText;
    private View progress;

    /**
     * The single %s receives text that is already HTML-encoded, so characters such as < or & from
     * the news cannot become markup.
     */
    private final String HTML_CONTENT = "<html dir=\"rtl\">"
            + "<body><p align=\"justify\"><font color='#CCCCCC'>%s</font></p><body></html>";

    private String newsId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 with no arguments; a loader that already exists under id 0 is reused rather
        // than restarted.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_show_news, container, false);

        newsTitle = (TextView) view.findViewById(R.id.news_title);
        newsDate = (TextView) view.findViewById(R.id.news_date);
        newsText = (WebView) view.findViewById(R.id.news_text);
        // A transparent background lets the layout behind the WebView show through the page.
        newsText.setBackgroundColor(Color.TRANSPARENT);

        progress = view.findViewById(R.id.progress);

        // getArguments must hold the proxy under KEY_NEWS_HEADER, as ShowFullNewsActivity sets it;
        // otherwise the calls below throw.
        NewsHeaderImplParcelableProxy newsHeader = getArguments().getParcelable(KEY_NEWS_HEADER);
        newsId = newsHeader.getKey();

        newsTitle.setText(newsHeader.getTitle());
        newsDate.setText(StringUtil.toPersianDigits(newsHeader.getDate()));

        String firstParagraph = newsHeader.getFirstParagraph();
        // A null first paragraph becomes an empty body instead of the text "null".
        String html = String.format(HTML_CONTENT, firstParagraph == null ? "" : TextUtils.htmlEncode(firstParagraph));
        newsText.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        return view;
    }

    @Override
    public Loader<String> onCreateLoader(int id, Bundle bundle) {
        Context context = getSherlockActivity();
        // The loader is handed the progress view, which onLoadFinished hides once text arrives.
        return new AbstractLoader<String>(context, progress, null, null,0) {
            @Override
            protected String queryServer(Bundle next, int last) {
    			
    			String news;
    			try {
                    // Any exception from the service shows a ServerErrorDialog after 500 ms and
                    // yields an empty string, so onLoadFinished then replaces the preview with an
                    // empty body.
                    news = ServiceFactory.getInstance().getNewsText(newsId);
                } catch (Exception e) {
    		    	final DialogFragment error404 = new ServerErrorDialog();
    		    	Handler handler = new Handler();
    				handler.postDelayed(new Runnable() {
    	                @Override
    	                public void run() {
    	                	error404.show(getActivity().getSupportFragmentManager(), "404 Error");
    	                }
    	            }, 500);
    				news = "";
    			}
    			
    			return news;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<String> stringLoader, String text) {
        if (text != null) {
            // The text is encoded before newlines become breaks, so the inserted <br /> tags are
            // not escaped. For example, "a<b\nc" becomes "a&lt;b<br />c".
            String html = String.format(HTML_CONTENT, TextUtils.htmlEncode(text).replaceAll("\\n", "<br />"));
            newsText.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            // The progress view is hidden only when the text is non-null; on null, the preview and
            // the spinner stay as they are.
            progress.setVisibility(View.GONE);
        }

    }

    @Override
    public void onLoaderReset(Loader<String> stringLoader) {  }
}
