/*
 * Shows a paged list of comments from the service and opens a comment's details in place. The
 * instance initializer turns on pagination, so queryServer receives last and sends it to the
 * service with getStartDate(). If the call throws, queryServer returns an empty array and shows a
 * server error dialog after 500 ms. A tap adds a CommentDetails fragment over R.id.listContainer,
 * put on the back stack under its class name, and onBackPressed pops that entry by the name kept
 * in backStateName. AnimateFirstDisplayListener fades each image URI in on its first load and
 * keeps the seen URIs in a static list that onBackPressed empties.
 */
package ir.elritix.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import ir.elritix.R;
import ir.elritix.activities.AbstractAdapter;
import ir.elritix.activities.AbstractListFragment;
import ir.elritix.activities.CommentAdapter;
import ir.elritix.details.CommentDetails;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.Comment;
import ir.elritix.service.Service;
import ir.elritix.service.ServiceFactory;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CommentFragment extends AbstractListFragment<Comment> {
    private boolean fragmentPopped;
    private String backStateName;
    private SherlockFragment fragment;


    {
        setEmptyTextResourceId(R.string.no_comments);
        setPaginationEnabled(true);
    }

    @Override
    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);
        getActivity().setTitle("سهام\u200cتوییت");
    }

    @Override
    protected Comment[] queryServer(final Bundle params, final int last) {
        Comment[] comments = new Comment[0];
        try {
            Service factory = ServiceFactory.getInstance();
            // The server receives both the fragment's own start date and the number of comments
            // already shown.
            comments = factory.getComments(getStartDate(), last);
        } catch (Exception e) {
            final DialogFragment error404 = new ServerErrorDialog();

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                }
            }, 500);
        }

        return comments;
    }

    @Override
    public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // The click id is used directly as the index into the adapter's data array, so it must
        // equal the element's position there. A null array or a non-Comment element ends the click
        // with nothing added.
        Object[] comments = getAdapter().getData();
        Comment comment = null;
        if (comments != null) {
            final Object element = comments[(int) id];
            if (element instanceof Comment) {
                comment = (Comment) element;
                fragment = new CommentDetails(comment);
                backStateName = fragment.getClass().getName();
                FragmentManager manager = getActivity().getSupportFragmentManager();

                // If a CommentDetails entry is already on the back stack, popBackStackImmediate
                // with flags 0 pops back to that entry and returns true, and the new fragment is
                // not added. Otherwise the new fragment is added and recorded under backStateName.
                boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);
                if (!fragmentPopped) {
                    FragmentTransaction ft = manager.beginTransaction();
                    ft.add(R.id.listContainer, fragment);
                    ft.addToBackStack(backStateName);
                    ft.commit();
                }
            }
        }
    }

    @Override
    protected AbstractAdapter<Comment> createAdapter(Context context) {
        return new CommentAdapter(context);
    }

    @Override
    public void onBackPressed() {

        AnimateFirstDisplayListener.displayedImages.clear();
        // With exactly one back stack entry, the inclusive pop removes the details entry named
        // backStateName and reveals the list again. With any other count, the activity's own back
        // handling runs.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
            AnimateFirstDisplayListener.displayedImages.clear();
            getActivity().getSupportFragmentManager().popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }else{
            super.getActivity().onBackPressed();
        }
    }


    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * The list is static, so a URI seen through any listener instance counts as displayed. The
         * synchronized wrapper guards each add and contains call.
         */
        static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // Example: the first completed load of a URI fades it in over 500 ms and records
                // it. Later loads of that URI show without animation until the list is cleared.
                // Null bitmaps are neither animated nor recorded.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
