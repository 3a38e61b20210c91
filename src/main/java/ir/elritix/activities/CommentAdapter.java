/*
 * Renders Comment items as list rows. getView looks up the item and hands it to getViewForComment.
 * That method reuses a recycled row when its tag is a CommentTag; otherwise it inflates the layout
 * and caches the child views in a new tag. Each row shows the username and text as HTML, a
 * relative date, the response count, the user icon, an optional attached image and a sentiment
 * marker.
 */
package ir.elritix.activities;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.elritix.R;
import ir.elritix.main.CommentFragment;
import ir.elritix.model.Comment;
import ir.elritix.util.StringUtil;

public class CommentAdapter extends AbstractListAdapter<Comment> {

    private ImageLoadingListener animateFirstListener;
    /**
     * User icons show the same user_icon drawable while loading, for an empty URI and on failure.
     * They are cached in memory and on disk and drawn with a corner radius of 8.
     */
    private DisplayImageOptions userIconOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.user_icon) // resource or drawable
            .showStubImage(R.drawable.user_icon)          // resource or drawable
            .showImageOnFail(R.drawable.user_icon)         // resource or drawable
            .resetViewBeforeLoading()
            .delayBeforeLoading(0)
            .cacheInMemory()
            .cacheOnDisc()
            .displayer(new RoundedBitmapDisplayer(8))
            .build();

    /**
     * Attached images show placeholder drawables while loading and on failure, and use the
     * NONE_SAFE scale type. They honour EXIF orientation and use a corner radius of 10.
     */
    private final DisplayImageOptions commentImageOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_empty) // resource or drawable
            .showImageOnFail(R.drawable.ic_error)    // resource or drawable
            .imageScaleType(ImageScaleType.NONE_SAFE)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(10))
            .build();

    public CommentAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        Comment comment = (Comment) getItem(position);

        return getViewForComment(comment, convertView);
    }

    public View getViewForComment(Comment comment, View convertView) {
        // A new listener is created on every bind and shared by both image loads of this row.
        animateFirstListener = new CommentFragment.AnimateFirstDisplayListener();
        final View view;

        final CommentTag holder;
        // The instanceof check sends recycled rows from other layouts, or with no tag, to the
        // inflate branch.
        if (convertView != null && convertView.getTag() instanceof CommentTag) {
            view = convertView;
            holder = (CommentTag) convertView.getTag();
        } else {
            view = getLayoutInflater().inflate(R.layout.list_item_comment, null);
            holder = new CommentTag();
            holder.text = (TextView) view.findViewById(R.id.comment_text);
            holder.date = (TextView) view.findViewById(R.id.comment_date);
            holder.icon = (ImageView) view.findViewById(R.id.comment_icon);
            holder.image = (ImageView) view.findViewById(R.id.comment_image);
            holder.responsesCount = (TextView) view.findViewById((R.id.comment_count));
            view.setTag(holder);
        }

        // The username is bold and coloured, followed by the text in a darker colour, and both are
        // rendered through Html.fromHtml.
        String text = "<b><font color=#31AFD0>" + comment.getUsername() + "</font></b> <font color=#220000>" + comment.getText() + "</font>";
        holder.text.setText(Html.fromHtml(text));
        holder.date.setText(StringUtil.toRelativeDate(getContext(), comment.getDate()));

        holder.responsesCount.setText(StringUtil.formatResponsesCount(comment.getChildCount()));

        ImageLoader.getInstance().displayImage(comment.getUserIconUrl(), holder.icon, userIconOptions, animateFirstListener);

        // A null or whitespace-only URL hides the image. A recycled row needs the explicit VISIBLE
        // in the other branch to undo an earlier GONE.
        if (comment.getImageUrl() == null || comment.getImageUrl().trim().length() == 0) {
            holder.image.setVisibility(View.GONE);
        } else {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(comment.getImageUrl(), holder.image, commentImageOptions, animateFirstListener);
        }

        // Sentiment is a numeric string. "-1" shows only the red marker, "0" hides both, and "1"
        // hides red and shows green. Other numbers leave the markers as a recycled row had them,
        // and a non-numeric string throws NumberFormatException.
        switch (Integer.parseInt(comment.getSentiment())) {
            case -1:
                view.findViewById(R.id.sentiment_green).setVisibility(View.GONE);
                view.findViewById(R.id.sentiment_red).setVisibility(View.VISIBLE);

                break;
            case 0:
                view.findViewById(R.id.sentiment_green).setVisibility(View.GONE);
                view.findViewById(R.id.sentiment_red).setVisibility(View.GONE);

                break;
            case 1:
                view.findViewById(R.id.sentiment_red).setVisibility(View.GONE);
                view.findViewById(R.id.sentiment_green).setVisibility(View.VISIBLE);

                break;
        }

        return view;
    }

    public static class CommentTag {
        public TextView text;

        public TextView username;

        public TextView date;
        public ImageView icon;
        public ImageView image;
        public LinearLayout responses;
        public TextView responsesCount;
    }
}
