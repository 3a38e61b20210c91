/*
 * ArrayAdapter over RowItem lists whose getView fills each row_menu view's icon and title from the
 * item at that position.
 */
package ir.elritix.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elritix.R;

import java.util.List;

/**
 * Side-menu rows, each an icon and a title.
 */
public class CustomAdapter extends ArrayAdapter<RowItem> {

    public CustomAdapter(Context context, List<RowItem> items) {
        // The layout id is passed for ArrayAdapter's own use.
        super(context, R.layout.row_menu, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list offers one; otherwise row_menu is inflated
        // unattached, since the list adds it itself.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_menu, parent, false);
        RowItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.getIcon());
        ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
        return view;
    }
}
