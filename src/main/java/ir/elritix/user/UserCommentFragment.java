/*
 * Shows one user's comments as a paged list and opens a comment's details on click. The list base
 * class calls queryServer with a last offset, which fetches that page for USER_ID from the start
 * date. On any failure it returns an empty array and shows a server error dialog after 500 ms. A
 * click puts a CommentDetails into listContainer on a back stack entry named after that class, and
 * onBackPressed pops that entry when it is the only one, else hands back to the activity.
 */
package ir.elritix.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import ir.elritix.R;
import ir.elritix.activities.AbstractAdapter;
import ir.elritix.activities.AbstractListFragment;
import ir.elritix.activities.CommentAdapter;
import ir.elritix.details.CommentDetails;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.model.Comment;
import ir.elritix.service.ServiceFactory;

public class UserCommentFragment extends AbstractListFragment<Comment> {
	private String backStateName;

	/**
	 * Null when built by the no-argument constructor, in which case the service is asked for the
	 * user id text "null".
	 */
	private Long USER_ID;

	public UserCommentFragment(Long userID) {
		setEmptyTextResourceId(R.string.no_comments);
		setPaginationEnabled(true);
		USER_ID = userID;
	}

	/**
	 * The one the system uses when it recreates the fragment; UserProfile then replaces it with one
	 * for the user in its intent.
	 */
	public UserCommentFragment() {
		this(null);
	}


	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		Comment[] comments = getAdapter().getData();

		if(comments != null) {
			Comment comment = comments[(int) id];
			// Skips null entries, since instanceof is false for null.
			if(comment instanceof Comment) {
				Fragment fragment = new CommentDetails(comment);
				backStateName = fragment.getClass().getName();
				FragmentManager manager = getActivity().getSupportFragmentManager();
				// If an entry with this name is already on the stack, the stack is popped back to
				// it and no new fragment is added.
				boolean fragmentPopped = manager.popBackStackImmediate(backStateName, 0);

				if (!fragmentPopped){
					FragmentTransaction ft = manager.beginTransaction();
					ft.replace(R.id.listContainer, fragment);
					ft.addToBackStack(backStateName);
					ft.commit();
				}
			}
		}
	}

	@Override
	protected Comment[] queryServer(Bundle args, int last) {
		// Empty default, so a failed call yields a page with no comments.
		Comment[] comment = {};
		try {
			comment = ServiceFactory.getInstance().getUserComments(String.valueOf(USER_ID), getStartDate(), last);
		} catch (Exception e) {
			final DialogFragment error404 = new ServerErrorDialog();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					error404.show(getActivity().getSupportFragmentManager(), "404 Error");
				}
			}, 500);
		}

		return comment;
	}


	@Override
	public void onBackPressed() {
		if(getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
			getActivity().getSupportFragmentManager().popBackStack(backStateName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else {
			super.getActivity().onBackPressed();
		}
	}


	@Override
	protected AbstractAdapter<Comment> createAdapter(Context context) {
		return new CommentAdapter(context);
	}

	@Override
	public void onDismiss(AbsListView absListView, int[] reverseSortedPositions) {

	}
}
