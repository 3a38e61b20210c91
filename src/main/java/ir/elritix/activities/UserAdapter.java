/*
 * Builds list rows for UserInfo items. getView looks up the item and passes it to getViewForUser.
 * That method reuses a recycled row whose tag is a UserTag, or inflates list_item_user and caches
 * its name, full name, point and icon views in a new tag.
 */
package ir.elritix.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import ir.elritix.R;
import ir.elritix.model.UserInfo;

public class UserAdapter extends AbstractListAdapter<UserInfo> {

    /**
     * User icons show the user_icon drawable while loading, for an empty URI and on failure. They
     * are cached in memory and on disk, and unlike the comment list no rounded displayer is set.
     */
    private DisplayImageOptions userIconOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.user_icon) // resource or drawable
            .showStubImage(R.drawable.user_icon)          // resource or drawable
            .showImageOnFail(R.drawable.user_icon)         // resource or drawable
            .resetViewBeforeLoading()
            .delayBeforeLoading(0)
            .cacheInMemory()
            .cacheOnDisc()
            .build();

    public UserAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        UserInfo user = (UserInfo) getItem(position);

        return getViewForUser(user, convertView);
    }

    public View getViewForUser(UserInfo user, View convertView) {
        final View view;

        final UserTag holder;
        // The instanceof check sends recycled rows from other layouts, or with no tag, to the
        // inflate branch so the casts below cannot fail.
        if (convertView != null && convertView.getTag() instanceof UserTag) {
            view = convertView;
            holder = (UserTag) convertView.getTag();
        } else {
            view = getLayoutInflater().inflate(R.layout.list_item_user, null);
            holder = new UserTag();
            holder.username = (TextView) view.findViewById(R.id.user_name);
            holder.fullname = (TextView) view.findViewById(R.id.full_name);
            holder.userpoint = (TextView) view.findViewById(R.id.user_point);
            holder.icon = (ImageView) view.findViewById((R.id.user_icon));
            view.setTag(holder);
        }

        return view;
    }


    public static class UserTag {
        public TextView username;

        public TextView fullname;
        public ImageView icon;
        public TextView userpoint;
    }
}
