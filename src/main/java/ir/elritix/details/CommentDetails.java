/*
 * Shows one comment in full above a sliding panel that holds its replies and a reply field. The
 * comment view has an escaped name and text, a relative date, a reply count, the user icon, an
 * optional image and a sentiment marker. The comment is passed in the arguments under "COMMENT"
 * and read back in onCreateView, which builds the view. onLoadFinished fetches the replies
 * directly from the service; queryServer returns null. onLoadFinished also creates the
 * ResponseAdapter, makes the panel draggable and wires up the send button and the icon click, so
 * sending and profile opening only work once it has run. Service failures show a
 * ServerErrorDialog.
 */
package ir.elritix.details;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ir.elritix.R;
import ir.elritix.activities.AbstractLoadFragment;
import ir.elritix.activities.CommentAdapter;
import ir.elritix.chat.ResponseAdapter;
import ir.elritix.dialog.ServerErrorDialog;
import ir.elritix.main.CommentFragment;
import ir.elritix.model.Comment;
import ir.elritix.service.ServiceFactory;
import ir.elritix.user.UserProfile;
import ir.elritix.util.ArrayUtil;
import ir.elritix.util.ImageActivity;
import ir.elritix.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class CommentDetails extends AbstractLoadFragment {

    static Random rand = new Random();
    private Comment item;
    ResponseAdapter adapter;
    EditText text;
    static String sender;
    private CommentAdapter.CommentTag holder;
    private ListView responses;
    private Button sendText;
    private SlidingUpPanelLayout mLayout;
    private LinearLayout slideUp;
    private TextView empty;
    private DisplayImageOptions userIconOptions;
    private DisplayImageOptions commentImageOptions;
    private ImageLoadingListener animateFirstListener;
    private ArrayList<Comment> comments;
    private Boolean signedIn;

    public String backStateName;
    public SherlockFragment fragment;

    /**
     * The one the system uses when it recreates the fragment; the comment comes from the arguments.
     */
    public CommentDetails() {
        this(null);
    }

    /**
     * The no-argument constructor delegates here, so both image option sets are always built. The
     * comment is stored in the arguments so that it is available again after the fragment is
     * recreated.
     */
    public CommentDetails(Comment comment) {
        Bundle args = new Bundle();
        args.putSerializable("COMMENT", comment);
        setArguments(args);

        // Rounded corners with radius 8; user_icon is shown for an empty URI, while loading and on
        // failure.
        userIconOptions = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.user_icon)
        .showStubImage(R.drawable.user_icon)
        .showImageOnFail(R.drawable.user_icon)
        .resetViewBeforeLoading()
        .delayBeforeLoading(0)
        .cacheInMemory()
        .cacheOnDisc()
        .displayer(new RoundedBitmapDisplayer(8))
        .build();

        // ic_empty is shown while loading and ic_error on failure; EXIF orientation is honoured
        // and corners are rounded with radius 10.
        commentImageOptions = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.ic_empty)
        .showImageOnFail(R.drawable.ic_error)
        .imageScaleType(ImageScaleType.NONE_SAFE)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .displayer(new RoundedBitmapDisplayer(10))
        .build();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comment_details, container, false);
        item = (Comment) getArguments().getSerializable("COMMENT");
        try {
            // If the sign-in check throws, the dialog is shown and the bare layout is returned,
            // with holder, responses, mLayout and the other views left unset.
            signedIn = ServiceFactory.getInstance().isSignedIn();
        } catch (Exception e) {
            DialogFragment error404 = new ServerErrorDialog();
            error404.show(getActivity().getSupportFragmentManager(), "404 Error");
            return view;
        }
        this.animateFirstListener = new CommentFragment.AnimateFirstDisplayListener();
        holder = new CommentAdapter.CommentTag();
        holder.text = (TextView) view.findViewById(R.id.comment_text);
        // Escaped as in ResponseAdapter; the <br> puts the name on its own line above the text.
        String html = "<b><font color="+ "#31AFD0" +">"+htmlEncode(item.getUsername())+"</font><br></font></b>"
                + " <font color="+ "#220000" +">"+ htmlEncode(item.getText())+"</font></br>" ;
        holder.text.setText(Html.fromHtml(html));
        holder.date = (TextView) view.findViewById(R.id.comment_date);
        holder.date.setText(StringUtil.toRelativeDate(view.getContext(), item.getDate()));
        holder.responsesCount = (TextView) view.findViewById(R.id.comment_count);
        holder.responsesCount.setText(StringUtil.formatResponsesCount(item.getChildCount()));

        holder.icon = (ImageView) view.findViewById(R.id.comment_icon);
        holder.image = (ImageView) view.findViewById(R.id.comment_image);

        imageLoader.displayImage(item.getUserIconUrl(), holder.icon, userIconOptions, animateFirstListener);
        // The image is shown only for a non-null URL that is not blank after trimming; a URL of "
        // " counts as absent and the view is set to GONE.
        if (item.getImageUrl()!=null && item.getImageUrl().trim().length()!=0) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance()
            .displayImage(item.getImageUrl(), holder.image, commentImageOptions, animateFirstListener);
        } else {
            holder.image.setVisibility(View.GONE);
        }
        // The sentiment string is parsed as an int: -1 shows red, 0 hides both markers and 1 shows
        // green. Any other number leaves the markers as the layout declares them, and non-numeric
        // text throws NumberFormatException.
        switch (Integer.parseInt(item.getSentiment())) {
        case -1:
            view.findViewById(R.id.sentiment_green).setVisibility(View.GONE);
            view.findViewById(R.id.sentiment_red).setVisibility(View.VISIBLE);
            break;
        case 0:
            view.findViewById(R.id.sentiment_green).setVisibility(View.GONE);
            view.findViewById(R.id.sentiment_red).setVisibility(View.GONE);
            break;
        case 1:
            view.findViewById(R.id.sentiment_red).setVisibility(View.GONE);
            view.findViewById(R.id.sentiment_green).setVisibility(View.VISIBLE);
            break;
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 because only the comment's single image URL is passed to the viewer.
                startImagePagerActivity(0);
            }
        });
        text = (EditText)view.findViewById(R.id.text);
        responses = (ListView) view.findViewById(R.id.comment_responses);
        empty = (TextView)  view.findViewById(R.id.empty);
        sendText = (Button) view.findViewById(R.id.sendText);
        slideUp = (LinearLayout) view.findViewById(R.id.slideup);
        mLayout = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_layout);
        mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("  ", "onPanelSlide, offset " + slideOffset);
                // Any slide makes the reply list visible again after onPanelCollapsed has hidden
                // it.
                responses.setVisibility(View.VISIBLE) ;
            }

            @Override
            public void onPanelExpanded(View panel) {
                Log.i("", "onPanelExpanded");
            }

            // With no responses, or none loaded yet, the "empty" label is hidden. Otherwise the list
            // itself is hidden until the panel slides again.
            @Override
            public void onPanelCollapsed(View panel) {
                Log.i("", "onPanelCollapsed");
                if(comments == null || comments.isEmpty()){
                    empty.setVisibility(View.GONE);
                }else{
                    responses.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.i("", "onPanelAnchored");
            }

            @Override
            public void onPanelHidden(View panel) {
                Log.i("", "onPanelHidden");

            }
        });

        return view;
    }

    @Override
    protected Object queryServer() {
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        try{
            // Requests up to 100 replies starting at offset 0 and reverses their order. The result
            // is copied into an ArrayList because Arrays.asList is fixed-size and addNewMessage
            // appends to this list.
            comments = new ArrayList<Comment>(Arrays.asList(ArrayUtil.reverse(ServiceFactory.getInstance().getResponses(item.getCommentId(), 0, 100))));
    }catch(Exception e){
        final DialogFragment error404 = new ServerErrorDialog();
        // The error dialog is posted 500 ms later through a Handler, so its fragment transaction
        // does not run inside the loader callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                error404.show(getActivity().getSupportFragmentManager(), "404 Error");
            }
        },500);
        // Returning here leaves adapter unset and the send button and icon without listeners.
        return;
    }



    // The adapter shares the comments list, so a reply appended by addNewMessage shows once
    // notifyDataSetChanged is called.
    adapter = new ResponseAdapter(getActivity(),comments);
    mLayout.setEnableDragViewTouchEvents(true);
    // Only the slideUp view acts as the handle for dragging the panel.
    mLayout.setDragView(slideUp);
    responses.setAdapter(adapter);
    // The empty label is shown by the ListView while the adapter has no replies.
    responses.setEmptyView(empty);
    sendText.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendMessage(v);
        }
    });
    holder.icon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent userProfile = new Intent(getActivity(), UserProfile.class);
            userProfile.putExtra("USER_ID", item.getUserId());
            startActivity(userProfile);
        }
    });
    }

    /**
     * Only input that is non-blank after trimming is sent, as a reply to this comment; the field is
     * then cleared and the reply the server holds is added to the list.
     */
    public void sendMessage(View v) {
        String newMessage = text.getText().toString().trim();
        if (newMessage.length() > 0) {
            // The field is cleared before the service call, so the typed text is not restored if
            // sending fails.
            text.setText("");
            try {
                // The new reply is sent with this comment's id as its parent. Only an "OK" answer
                // leads to fetching one reply at offset 0, the end of the ordering that
                // onLoadFinished reverses, so the fetched reply is appended last.
                if ("OK".equals(ServiceFactory.getInstance().addComment(newMessage, null, 0, item.getCommentId())))
                    addNewMessage(ServiceFactory.getInstance().getResponses(item.getCommentId(), 0, 1)[0]);
            } catch (Exception e) {
                new ServerErrorDialog().show(getActivity().getSupportFragmentManager(), "404 Error");
            }
        }
    }

    /**
     * Needs comments, adapter and responses from onLoadFinished.
     */
    void addNewMessage(Comment response) {
        comments.add(response);
        adapter.notifyDataSetChanged();
        // Scrolls to the appended reply; with 5 replies this selects position 4.
        responses.setSelection(comments.size() - 1);
    }

    private static String htmlEncode(String s) {
        return s == null ? "null" : TextUtils.htmlEncode(s);
    }

    private void startImagePagerActivity(int position) {
            Intent intent = new Intent(getSherlockActivity(), ImageActivity.class);
            // Only the single image URL string is passed, so the viewer's position is always 0
            // here.
            intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", item.getImageUrl());
            intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
            startActivity(intent);
    }

}
