/*
 * Renders NewsHeader items as list rows. A recycled row is reused when its tag is a NewsTag;
 * otherwise list_item_news is inflated and its date and title views are cached. Each bind shows
 * the date with Persian digits and renders the bold title followed by the first paragraph in grey
 * as HTML.
 */
package ir.elritix.activities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.elritix.R;
import ir.elritix.model.NewsHeader;
import ir.elritix.util.StringUtil;

public class NewsAdapter extends AbstractListAdapter<NewsHeader> {

    public NewsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        final View view;
        final NewsTag holder;
        if (convertView != null && convertView.getTag() instanceof NewsTag) {
            view = convertView;
            holder = (NewsTag) convertView.getTag();
        } else {
            view = getLayoutInflater().inflate(R.layout.list_item_news, null);
            holder = new NewsTag();
            holder.date = (TextView) view.findViewById(R.id.news_date);
            holder.title = (TextView) view.findViewById(R.id.news_title);
            view.setTag(holder);
        }


        NewsHeader news = (NewsHeader) getItem(position);
        // Keeping the key on the tag lets any code holding the row view read which news item it
        // shows.
        holder.id = news.getKey();

        holder.date.setText(StringUtil.toPersianDigits(news.getDate()));

        String text =
                "<b>" + news.getTitle() + "</b> <font color='#888888'>" + news.getFirstParagraph() + "</font>";
        holder.title.setText(Html.fromHtml(text));

        return view;
    }

    public static class NewsTag {
        public String id;
        public TextView date;
        public TextView title;
    }
}
