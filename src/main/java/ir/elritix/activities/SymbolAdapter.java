/*
 * Renders Symbol items as list rows. A recycled row is reused when its tag is a SymbolTag;
 * otherwise list_item_symbol is inflated and its views are cached. Each bind stores the symbol and
 * its key on the tag and shows the name, formatted last price and percent change. The sign of the
 * change sets its colour and picks the icon.
 */
package ir.elritix.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ir.elritix.R;
import ir.elritix.model.Symbol;
import ir.elritix.util.StringUtil;

public class SymbolAdapter extends AbstractListAdapter<Symbol> {

    public SymbolAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        final View view;

        final SymbolTag holder;
        if (convertView != null && convertView.getTag() instanceof SymbolTag) {
            view = convertView;
            holder = (SymbolTag) convertView.getTag();
        } else {
            view = getLayoutInflater().inflate(R.layout.list_item_symbol, null);
            holder = new SymbolTag();
            holder.name = (TextView) view.findViewById(R.id.symbol_name);
            holder.price = (TextView) view.findViewById(R.id.symbol_price);
            holder.rate = (TextView) view.findViewById(R.id.symbol_rate);
            holder.upDownIcon = (ImageView) view.findViewById(R.id.symbol_up_down_icon);
            view.setTag(holder);
        }

        Symbol symbol = (Symbol) getItem(position);

        // Storing the whole symbol on the tag lets code holding the row view reach the item
        // without going back through the adapter.
        holder.symbol = symbol;
        holder.id = symbol.getKey();

        holder.name.setText(symbol.getName());
        holder.price.setText(StringUtil.formatPrice(symbol.getLastPrice()));
        holder.rate.setText(StringUtil.formatRate(symbol.getLastPricePercent()));

        // Zero counts as a rise: a change of 0 shows green text and the up icon, while -0.5 shows
        // light red and the down icon.
        holder.rate.setTextColor(symbol.getLastPricePercent() >= 0 ? Color.GREEN : Color.argb(255, 255, 100, 100));
        holder.upDownIcon.setImageResource(symbol.getLastPricePercent() >= 0 ? R.drawable.stock_up : R.drawable.stock_down);

        return view;
    }

    /**
     * This is a non-static inner class, so each tag holds a reference to its adapter.
     */
    public class SymbolTag {
        public String id;
        public TextView name;
        public TextView price;
        public TextView rate;
        public Symbol symbol;
        public ImageView upDownIcon;

    }
}
