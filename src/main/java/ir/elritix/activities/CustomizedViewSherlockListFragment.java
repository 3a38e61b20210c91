package ir.elritix.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import ir.elritix.R;

/**
 * List fragment with its own layout: the list and its empty text stand inside R.id.listContainer,
 * beside a progress container. setListShown and setEmptyText work on that layout.
 */
public class CustomizedViewSherlockListFragment extends SherlockListFragment {

    private View progressContainer;
    private View listContainer;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_content, container, false);
        progressContainer = view.findViewById(R.id.progressContainer);
        listContainer = view.findViewById(R.id.listContainer);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        return view;
    }

    /**
     * The back key on this screen; goes to the activity unless a subclass does otherwise.
     */
    public void onBackPressed() {
        getActivity().onBackPressed();
    }

    @Override
    public void setEmptyText(CharSequence text) {
        emptyView.setText(text);
    }

    @Override
    public void setListShown(boolean shown) {
        setListShown(shown, true);
    }

    @Override
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    private void setListShown(boolean shown, boolean animate) {
        if (animate) {
            progressContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_out : android.R.anim.fade_in));
            listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_in : android.R.anim.fade_out));
        }
        progressContainer.setVisibility(shown ? View.GONE : View.VISIBLE);
        listContainer.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
