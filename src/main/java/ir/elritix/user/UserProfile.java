/*
 * Shows a user's profile header above that user's comment list. onCreate reads USER_ID from the
 * intent, checks sign-in with the service, adds a UserCommentFragment for that user into R.id.frag
 * and binds the header views. The loader supplies no data, so onLoadFinished fetches the UserInfo
 * itself and makeInfo writes the names, join date and points and loads the icon. Any service
 * failure shows a server error dialog after 500 ms and stops that step.
 */
package ir.elritix.user;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.viewpagerindicator.TabPageIndicator;

import ir.elritix.R;
import ir.elritix.activities.AbstractNonListFragmentActivity;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.main.CommentFragment;
import ir.elritix.model.UserInfo;
import ir.elritix.service.ServiceFactory;
import ir.elritix.util.StringUtil;

public class UserProfile extends AbstractNonListFragmentActivity {

	private Fragment fragment;
	private Long USER_ID;
	private Bundle args;
	private TextView userName, fullName, userDate, userPoint;
	private CommentFragment.AnimateFirstDisplayListener animateFirstListener;
	private ImageView userIcon;
	private Boolean signedIn;

	/**
	 * Uses the default user icon when the URL is empty or loading fails and a stub while loading,
	 * caches in memory and on disc, and rounds the corners with radius 8.
	 */
	private DisplayImageOptions userIconOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.user_icon)
		.showStubImage(R.drawable.ic_stub)
		.showImageOnFail(R.drawable.user_icon)
		.resetViewBeforeLoading()
		.delayBeforeLoading(0)
		.cacheInMemory()
		.cacheOnDisc()
		.displayer(new RoundedBitmapDisplayer(8))
		.build();

	private String backStateName;
	private TabPageIndicator mIndicator;
	private ViewPager mPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile);

		// Falls back to 0 when the intent carries no USER_ID.
		USER_ID = getIntent().getLongExtra("USER_ID",0);

		try {
			signedIn = ServiceFactory.getInstance().isSignedIn();
		} catch (Exception e) {
			final DialogFragment error404 = new ServerErrorDialog();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					error404.show(getSupportFragmentManager(), "404 Error");
				}
			}, 500);
			// Returning here skips adding the fragment and binding the views, so the header view
			// fields stay null.
			return;
		}



		fragment = new UserCommentFragment(USER_ID);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.frag, fragment);
		ft.commit();

		userIcon = (ImageView) findViewById(R.id.icon);
		animateFirstListener = new CommentFragment.AnimateFirstDisplayListener();

		userName = (TextView) findViewById(R.id.user_name);
		fullName = (TextView) findViewById(R.id.full_name);
		userDate = (TextView) findViewById(R.id.date);
		userPoint = (TextView) findViewById(R.id.point);
	}

	@Override
	protected Object queryServer() {
		// Null, so onLoadFinished ignores its data argument.
		return null;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {

		UserInfo info;
		try {
			info = ServiceFactory.getInstance().getUserInfo(USER_ID);
		} catch (Exception e) {
			final DialogFragment error404 = new ServerErrorDialog();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					error404.show(getSupportFragmentManager(), "404 Error");
				}
			}, 500);
			return;
		}

		// Needs the views bound in onCreate.
		makeInfo(info);
	}

	private void makeInfo(UserInfo info) {
		if(info != null) {
			// String.valueOf turns a missing name into the text "null" instead of throwing.
			userName.setText(String.valueOf(info.getScreenName()));
			fullName.setText(String.valueOf(info.getFullName()));
			userDate.setText("\u062a\u0627\u0631\u06cc\u062e \u0639\u0636\u0648\u06cc\u062a: " + info.getCreateDate());
			userPoint.setText(String.valueOf(info.getPoint()));

			// Requests the icon at size 50 for USER_ID, not for a value taken from info.
			ImageLoader.getInstance().displayImage(StringUtil.getUserIconUrl(String.valueOf(USER_ID), "50"),
					userIcon, userIconOptions, animateFirstListener);
		}
	}

	@Override
	public void onLoaderReset(Loader loader) {

	}
}
