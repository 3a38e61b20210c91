/*
 * Shows a dialog for posting an idea, with a sentiment choice, a live count of remaining
 * characters, and its own accept and decline buttons from the layout. onCreateDialog wires up the
 * buttons, the counter and the segmented group, and onCheckedChanged turns the group's changes
 * into -1, 0 or 1 in sentiment. Accept checks for text and a network, then starts a CommentTask.
 * That task captures the text, sends it with the current sentiment, and maps the server's answer
 * to success or an error toast. After a success, the dialog closes and a new CommentFragment
 * replaces the activity's main content.
 */
package ir.elritix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import ir.elritix.R;
import ir.elritix.main.CommentFragment;
import ir.elritix.service.ServiceFactory;
import ir.elritix.util.NetworkUtil;

public class PostIdea extends DialogFragment implements RadioGroup.OnCheckedChangeListener {


    private EditText idea;
    private SegmentedRadioGroup segmentText;
    private SmoothProgressBar progressView;
    /**
     * Holds -1, 0 or 1 as picked in segmentText, and stays 0 until the user picks otherwise. The
     * worker thread reads it when the request is sent.
     */
    private int sentiment;
    private TextView status;
    private CommentTask AsyncComment;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.post_idea, null);

        idea = (EditText) view.findViewById(R.id.idea_text);
        final TextView count = (TextView) view.findViewById(R.id.letters500);
        segmentText = (SegmentedRadioGroup) view.findViewById(R.id.segment_text);
        progressView = (SmoothProgressBar) view.findViewById(R.id.smoothy);

        // These are plain layout buttons, not AlertDialog buttons, so tapping them never dismisses
        // the dialog by itself.
        Button positive = (Button) view.findViewById(R.id.accept);
        Button negative = (Button) view.findViewById(R.id.decline);
        status = (TextView) view.findViewById(R.id.status);

        sentiment = 0;
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text only tints the hint, and nothing is sent.
                if (String.valueOf(idea.getText()).equals("")){
                    idea.setHintTextColor(Color.parseColor("#DE0600"));

                }
                else if (!NetworkUtil.isNetworkAvailable(getActivity())){
                    status.setText("خطا دراتصال اینترنت");
                    status.setVisibility(View.VISIBLE);
                }
                else {
                    // Each valid tap starts a new task, and the field keeps only the latest one.
                    progressView.setVisibility(View.VISIBLE);
                    progressView.progressiveStart();
                    AsyncComment = new CommentTask();
                    AsyncComment.execute();
                }
            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decline does not cancel a running CommentTask. It only stops the bar and closes
                // the dialog one second later.
                progressView.progressiveStop();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may be gone already, after a second tap or a finished post.
                        if (getDialog() != null)
                            getDialog().cancel();
                    }
                }, 1000);


            }
        });


        idea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows how many of the 500 characters are left: for example, 120 typed characters
                // gives 380.
                count.setText(String.valueOf(500 - editable.length()));

            }
        });
        segmentText.setOnCheckedChangeListener(this);

        builder.setView(view);
        return builder.create();
    }


    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // A checked id other than the three buttons leaves sentiment unchanged.
        if (radioGroup == segmentText) {
            if (checkedId == R.id.button_one) {
                sentiment = -1;
            } else if (checkedId == R.id.button_two) {
                sentiment = 0;
            } else if (checkedId == R.id.button_three) {
                sentiment = 1;
            }
        }
    }


    public class CommentTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Initialised when the task is constructed on the UI thread, so it holds the text as it
         * was at the tap, not at send time.
         */
        String text = String.valueOf(idea.getText());


        @Override
        protected Boolean doInBackground(String... strings) {

            boolean success = false;
            String result;
            try {
                // The text and the current sentiment are passed with fixed null and 0L arguments.
                // Any exception leads to the ServerErrorDialog below and a false result.
                result = ServiceFactory.getInstance().addComment(text, null, sentiment, 0L);
            } catch (Exception e) {
                final DialogFragment error404 = new ServerErrorDialog();
                // Runs on a worker thread, so post to the main looper
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        error404.show(getActivity().getSupportFragmentManager(), "404 Error");
                    }
                }, 500);

                return false;
            }
            // A refused session answers null, which takes the refusal branch.
            if ("OK".equals(result)) {
                success = true;
            } else if (("BLOCK_BY_LIMIT_CHAR".equals(result))) {
                // Toasts must be shown on the UI thread, so this one is posted through the
                // activity. The false result that follows also brings the general failure toast.
                PostIdea.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getActivity(), "خطا: محدودیت تعداد کاراکتر", Toast.LENGTH_SHORT).show();

                    }
                });

            } else {
                PostIdea.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Toast.makeText(getActivity(), "خطا: شما اجازه دسترسی ندارید.", Toast.LENGTH_SHORT).show();

                    }
                });
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            // On success the bar keeps running for five seconds before the toast, the dialog
            // cancel and the fragment swap.
            if (success) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Declined meanwhile: the dialog and its activity are gone.
                        if (!isAdded())
                            return;
                        Toast.makeText(getActivity(), "ایده شما با موفقیت ثبت شد.", Toast.LENGTH_SHORT).show();
                        getDialog().cancel();
                        Fragment content = new CommentFragment();
                        // Puts a new CommentFragment into content_frame of the hosting activity,
                        // replacing whatever was there.
                        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, content).commit();

                    }
                }, 5000);

            } else {
                // Every false result stops the bar and shows the general failure toast, whether it
                // came from an exception, the character limit or a refusal.
                progressView.progressiveStop();
                Toast.makeText(getActivity(), "ایده شما ثبت نشد.", Toast.LENGTH_SHORT).show();

            }


        }
    }
}
