/*
 * Shows one news item: it reads a NewsHeader from the launching intent, fills the title, date and
 * first-paragraph views from it, and then places a ShowFullNewsActivityPage fragment into
 * R.id.frag. The header reaches the fragment as a NewsHeaderImplParcelableProxy, and that fragment
 * loads the full text.
 */
package ir.elritix.news;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import ir.elritix.R;
import ir.elritix.model.NewsHeader;
import ir.elritix.model.impl.NewsHeaderImplParcelableProxy;
import ir.elritix.util.StringUtil;

public class ShowFullNewsActivity extends SherlockFragmentActivity {
    public static String INTENT = "ir.elritix.SHOW_NEWS";
    public static String KEY_NEWS = "KEY_NEWS";
    public static String KEY_INITIAL_POSITION = "KEY_INITIAL_POSITION";

    private NewsHeader news;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The header must be a serializable extra under the literal key "NEWS". If the extra is
        // absent, news is null and the getTitle call below throws.
        news = (NewsHeader) this.getIntent().getSerializableExtra("NEWS");

        setContentView(R.layout.activity_show_news);

        TextView title = (TextView) findViewById(R.id.title);
        TextView date = (TextView) findViewById(R.id.date);
        TextView firstparagraph = (TextView) findViewById(R.id.FirstParagraph);

        title.setText(this.news.getTitle());
        date.setText(StringUtil.toPersianDigits(this.news.getDate()));
        firstparagraph.setText(this.news.getFirstParagraph());

        // The page below loads the full text of the news through getNewsText.
        Bundle args = new Bundle();
        // Fragment arguments carry Parcelables, so the header is wrapped in the proxy under the
        // key that the page reads back in onCreateView.
        args.putParcelable(ShowFullNewsActivityPage.KEY_NEWS_HEADER, new NewsHeaderImplParcelableProxy(news));
        Fragment page = new ShowFullNewsActivityPage();
        page.setArguments(args);
        // replace swaps out whatever fragment already sits in R.id.frag, so each onCreate leaves
        // exactly one page in the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.frag, page).commit();
    }

}
