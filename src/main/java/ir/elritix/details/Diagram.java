/*
 * Offers week, month and year buttons. Each one starts DiagramFragmentActivity with the symbol id
 * and name from this fragment's arguments and a "TABS" string that selects the starting pager
 * page. The arguments are cached in onCreateView, so they must be set before the view is created.
 * The click listeners read them only when tapped.
 */
package ir.elritix.details;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragment;

import ir.elritix.R;

public class Diagram extends SherlockFragment {

    /**
     * Set from getArguments in onCreateView and read by all three click listeners.
     */
    private Bundle args;

    /**
     * Create Object
     *
     * @param args
     *            holds the symbol id under "KEY_SYMBOL_ID" and its name under
     *            "KEY_SYMBOL_NAME"
     */
    public Diagram(Bundle args) {
        setArguments(args);
    }

    /**
     * The one the system uses when it recreates the fragment; the arguments are kept for it.
     */
    public Diagram() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        args = getArguments();
        View view = inflater.inflate(R.layout.list_diagram, container, false);
        Button week = (Button) view.findViewById(R.id.week);
        Button month = (Button) view.findViewById(R.id.mounth);
        Button year = (Button) view.findViewById(R.id.year);

        week.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent diagram = new Intent(getActivity(), DiagramFragmentActivity.class);
                diagram.putExtra("KEY_SYMBOL_ID",
                        args.getString("KEY_SYMBOL_ID"));
                diagram.putExtra("KEY_SYMBOL_NAME",
                        args.getString("KEY_SYMBOL_NAME"));
                // "2" opens pager position 2, which DiagramFragmentActivity builds with type 2 - 2
                // = 0.
                diagram.putExtra("TABS", "2");
                startActivity(diagram);
            }
        });
        month.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent diagram = new Intent(getActivity(), DiagramFragmentActivity.class);
                diagram.putExtra("KEY_SYMBOL_ID",
                        args.getString("KEY_SYMBOL_ID"));
                diagram.putExtra("KEY_SYMBOL_NAME",
                        args.getString("KEY_SYMBOL_NAME"));
                // "1" opens the middle page, whose type is 2 - 1 = 1.
                diagram.putExtra("TABS", "1");
                startActivity(diagram);
            }
        });
        year.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent diagram = new Intent(getActivity(), DiagramFragmentActivity.class);
                diagram.putExtra("KEY_SYMBOL_ID",
                        args.getString("KEY_SYMBOL_ID"));
                diagram.putExtra("KEY_SYMBOL_NAME",
                        args.getString("KEY_SYMBOL_NAME"));
                // "0" opens position 0, whose page type is 2 - 0 = 2.
                diagram.putExtra("TABS", "0");
                startActivity(diagram);
            }
        });
        return view;
    }
}
