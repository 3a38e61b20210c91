/*
 * Renders search results in which each item is a Gson StringMap. An item that has a "key" entry is
 * drawn as a symbol with price, change percent and an up or down icon; any other item is drawn as
 * a user with a remote icon. Each row keeps an ObjectTag on its view, both as a view holder and to
 * carry the type and id that SearchResultFragment reads when the row is clicked.
 */
package ir.elritix.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.internal.StringMap;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ir.elritix.R;
import ir.elritix.activities.AbstractListAdapter;
import ir.elritix.main.CommentFragment;
import ir.elritix.util.StringUtil;

public class SearchResultAdapter extends AbstractListAdapter<Object> {

    private ImageLoadingListener animateFirstListener;
    /**
     * User icons fall back to R.drawable.user_icon when the URL is empty, while loading and on
     * failure. They are drawn with rounded corners of 8 and cached in memory and on disc.
     * resetViewBeforeLoading keeps a recycled row from briefly showing the previous user's icon.
     */
    private final DisplayImageOptions userIconOptions = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.user_icon)
            .showStubImage(R.drawable.user_icon)
            .showImageOnFail(R.drawable.user_icon)
            .resetViewBeforeLoading()
            .delayBeforeLoading(0)
            .cacheInMemory()
            .cacheOnDisc()
            .displayer(new RoundedBitmapDisplayer(8))
            .build();
    
    public SearchResultAdapter(Context context) {
		super(context);
	}

	/**
	 * Per-row holder: type is "symbol" or "user" and id is the string that the click handler turns
	 * into a symbol id or a user id.
	 */
	public class ObjectTag {
    	public TextView first;
    	public TextView second;
    	public TextView third;
        public ImageView image;
    	public String id;
        public String type;
    }
     
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh listener is created for every row bind and is passed to the image loader below.
		animateFirstListener = new CommentFragment.AnimateFirstDisplayListener();
		     
		ObjectTag tag;
		
		View row = null;
		// Only rows carrying an ObjectTag are recycled; any other convertView is ignored and a new
		// row is inflated.
		if (convertView != null && convertView.getTag() instanceof ObjectTag){
			row = convertView;
			tag = (ObjectTag) row.getTag();
		}
		else {
	        LayoutInflater inflater = getLayoutInflater();
	        row = inflater.inflate(R.layout.list_item_search, null);
	        
	        tag = new ObjectTag();
	        tag.first = (TextView) row.findViewById(R.id.first);
	        tag.second = (TextView) row.findViewById(R.id.second);
	        tag.third = (TextView) row.findViewById(R.id.third);
            tag.image = (ImageView) row.findViewById(R.id.image);

            row.setTag(tag);
        }

        // Bind the item to the row, also when the row is recycled
        Object result = getItem(position);
        // A null item leaves the row's views with whatever they last showed.
        if (result != null){
            StringMap map = (StringMap) result;

            // Whether "key" is present decides the row kind.
            String symbolId = (String)map.get("key");
            if (symbolId != null) {
                // Gson stores JSON numbers in a StringMap as Double, hence the casts; a symbol
                // without lastPricePercent or lastPrice throws here.
                double lastPricePercent = ((Double) map.get("lastPricePercent")).doubleValue();
                tag.type = "symbol";
                tag.id = String.valueOf(map.get("key"));
                tag.first.setText(String.valueOf(map.get("name")));
                tag.second.setText("آخرین قیمت: " + StringUtil.formatPrice(((Double) map.get("lastPrice")).doubleValue()));
                tag.third.setText("درصد تغییر:" + StringUtil.formatRate(((Double) map.get("lastPricePercent")).doubleValue()));
                // A change of zero or more is shown in green with stock_up, so 0.0 counts as up;
                // -1.5 gets the light red argb(255, 255, 100, 100) and stock_down.
                tag.third.setTextColor(lastPricePercent >= 0 ? Color.GREEN : Color.argb(255, 255, 100, 100));
                tag.image.setImageResource(lastPricePercent >= 0 ? R.drawable.stock_up : R.drawable.stock_down);
            } else {
                tag.type = "user";
                // A numeric userId arrives as a Double, so 42 is stored as "42.0"; the fragment
                // parses this back with Double.valueOf(...).longValue() and gets 42.
                tag.id = String.valueOf(map.get("userId"));
                tag.first.setText(String.valueOf(map.get("screenName")));
                tag.second.setText(String.valueOf(map.get("fullName")));
                // point is appended as Gson parsed it, so a number such as 12 shows as "12.0".
                tag.third.setText("امتیاز: " + map.get("point"));
                ImageLoader.getInstance().displayImage(StringUtil.getUserIconUrl(String.valueOf(map.get("userId")), "24"), tag.image, userIconOptions, animateFirstListener); // 24 is size
            }
        }
	    
	    return (row);
	}
}
