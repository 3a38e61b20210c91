/*
 * Shows a list of chat replies. Each row gets the sender's name and text as escaped HTML, a
 * relative date and the sender's icon, loaded through ImageLoader, inside a right-aligned orange
 * bubble. Tapping the icon opens UserProfile for that reply's user. The adapter keeps the list it
 * is given by reference, so a caller that appends to that list and calls notifyDataSetChanged sees
 * the new row.
 */
package ir.elritix.chat;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import ir.elritix.R;
import ir.elritix.model.Comment;
import ir.elritix.user.UserProfile;
import ir.elritix.util.StringUtil;

import java.util.ArrayList;

public class ResponseAdapter extends BaseAdapter {

    private ArrayList<Comment> mComments;
    private Context mContext;
    /**
     * Reassigned on every getView call, so it only refers to the frame of the row built most
     * recently.
     */
    private LinearLayout frame;
    private final DisplayImageOptions userIconOptions;
    public ResponseAdapter(Context context, ArrayList<Comment> comments) {
        mContext = context;
        mComments = comments;

        // Shows user_icon when the URL is empty, while loading and when loading fails, and caches
        // results in memory and on disk.
        userIconOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.user_icon)
                .showStubImage(R.drawable.user_icon)
                .showImageOnFail(R.drawable.user_icon)
                .resetViewBeforeLoading()
                .delayBeforeLoading(0)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    @Override
    public int getCount() {
        return mComments.size();
    }

    @Override
    public Object getItem(int position) {
        return mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Comment comment = mComments.get(position);
        ViewHolder holder = new ViewHolder();
        // convertView is ignored, so every call inflates a new row; the ViewHolder tag is set but
        // never read back.
        View v = LayoutInflater.from(mContext).inflate(R.layout.chat_blue_row, parent, false);
        holder.message =(TextView) v.findViewById(R.id.message_text);
        holder.date = (TextView) v.findViewById(R.id.date);
        holder.icon = (ImageView) v.findViewById(R.id.user_icon);

        frame = (LinearLayout) v.findViewById(R.id.frame);

        v.setTag(holder);
        // Name and text are HTML-escaped before Html.fromHtml, so markup typed by a user shows as
        // plain text; for example "a<b" is rendered literally as "a<b".
        String html = "<b><font color="+ "#31AFD0" +">"+htmlEncode(comment.getUsername())+"</font></font></b>"
                + " <font color="+ "#220000" +">"+ htmlEncode(comment.getText())+"</font>" ;
        holder.message.setText(Html.fromHtml(html));
        holder.date.setText(StringUtil.toRelativeDate(mContext, comment.getDate()));
        ImageLoader.getInstance().displayImage(comment.getUserIconUrl(), holder.icon, userIconOptions);
        // These layout params are changed in place and then set again, which pins the bubble to
        // the right with the icon shown.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) frame.getLayoutParams();
        LinearLayout.LayoutParams lpi = (LinearLayout.LayoutParams) holder.icon.getLayoutParams();
        frame.setBackgroundResource(R.drawable.speech_bubble_orange);
        lp.gravity = Gravity.RIGHT;
        frame.setGravity(Gravity.RIGHT);
        holder.icon.setVisibility(View.VISIBLE);
        frame.setLayoutParams(lp);
        holder.icon.setLayoutParams(lpi);

        // comment is captured per row, so each icon opens the profile of that row's own user.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent userProfile = new Intent(mContext, UserProfile.class);
                userProfile.putExtra("USER_ID", comment.getUserId());
                mContext.startActivity(userProfile);
            }
        });
        return v;
    }
    private static String htmlEncode(String s) {
        // A null field is shown as the text "null", the same result that string concatenation
        // would give.
        return s == null ? "null" : TextUtils.htmlEncode(s);
    }

    private static class ViewHolder {
        public TextView message;
        public TextView date;
        ImageView icon;
    }
}
