/*
 * Shows a sign-in dialog whose name and password fields are prefilled from the default shared
 * preferences, then signs the user in over the network. onCreateDialog builds the views and keeps
 * them in fields. onStart then replaces the handlers of the positive and negative buttons, so the
 * input checks run without closing the dialog. A valid tap copies the fields into username and
 * password and starts a LoginTask. That task reads them on a worker thread, may save the name, and
 * on success finishes the activity and starts MainActivity. The negative button cancels that task
 * and closes the dialog.
 */
package ir.elritix.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import ir.elritix.R;
import ir.elritix.service.ServiceFactory;
import ir.elritix.slidingmenu.MainActivity;
import ir.elritix.util.NetworkUtil;

public class LoginDialog extends DialogFragment {


    /**
     * Copied from the text fields on each valid tap and read by LoginTask on its worker thread, so
     * they must be set before execute is called.
     */
    private String username, password;
    private SmoothProgressBar progressView;
    private EditText user, pass;
    private TextView status;
    private CheckBox remember;
    /**
     * Holds the most recent task. Each valid tap replaces it, so the negative button can cancel
     * only this one.
     */
    private LoginTask AsyncLogin;


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Inflated with a null root because the AlertDialog supplies the parent through setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.login_dialog, null);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(view.getContext());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        user = (EditText) view.findViewById(R.id.txt_name);
        pass = (EditText) view.findViewById(R.id.password);
        remember = (CheckBox) view.findViewById(R.id.rememberme);
        status = (TextView) view.findViewById(R.id.failed);

        progressView = (SmoothProgressBar) view.findViewById(R.id.smoothy);

        // A missing key gives empty text. The password key is only ever removed here, so the
        // password field fills only while an older stored value remains.
        user.setText(settings.getString("username", ""));
        pass.setText(settings.getString("password", ""));


        builder.setView(view);
        // The empty listener still makes the button appear, so onStart can fetch it with getButton
        // and replace its handler.
        builder.setPositiveButton("ورود", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });

        builder.setNegativeButton("انصراف", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {}
        });


        setCancelable(true);
        return builder.create();
    }

    //This must be inside onStart function to prevent closing dialog after performing action
    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, hence the check
        // before the buttons are fetched.
        AlertDialog d = (AlertDialog) getDialog();
        if (d != null) {
            Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
            Button negativeButton = d.getButton(Dialog.BUTTON_NEGATIVE);

            if (positiveButton != null) {
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        username = String.valueOf(user.getText());
                        password = String.valueOf(pass.getText());


                        // An empty name or password only tints both hints, and no request starts.
                        if (username.equals("") || password.equals("")) {
                            user.setHintTextColor(Color.parseColor("#DE0600"));
                            pass.setHintTextColor(Color.parseColor("#DE0600"));
                        } else if (!NetworkUtil.isNetworkAvailable(getActivity())) {
                            // Without a network, the status line shows a message and no task
                            // starts.
                            status.setText("خطا دراتصال اینترنت");
                            status.setVisibility(View.VISIBLE);
                        } else {
                            // A new task is started on every valid tap. An earlier task that is
                            // still running is not stopped here.
                            AsyncLogin = new LoginTask();
                            AsyncLogin.execute();
                            progressView.setVisibility(View.VISIBLE);
                            progressView.progressiveStart();
                        }

                    }
                });
            }
            if (negativeButton != null) {
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AsyncLogin != null) {
                            // cancel(true) interrupts the worker and keeps onPostExecute from
                            // running, so neither the restart nor the failure status follows.
                            AsyncLogin.cancel(true);
                        }
                        getDialog().cancel();
                        progressView.progressiveStop();

                    }
                });
            }
        }
    }


    public class LoginTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            String result;
            boolean success = false;

            try {
                // Any exception is shown as a ServerErrorDialog half a second later, and the task
                // returns false.
                result = ServiceFactory.getInstance().login(username, password);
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


            // Only the exact answer "success" counts. Any other text returns false, and
            // onPostExecute then shows the status line.
            if (result.equals("success")) {
                success = true;
                // The check box is read on the worker thread. When it is unchecked, the stored
                // preferences are left untouched.
                if (remember.isChecked()) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("username", username);
                    // Only the name is remembered; a password kept by an earlier version is dropped.
                    editor.remove("password");
                    // commit writes synchronously, which does not block the UI because
                    // doInBackground runs off the main thread.
                    editor.commit();
                }
            }

            return success;
        }

        @Override
        protected void onPostExecute(Boolean success) {

            if (success) {
                // Kept here, so MainActivity restarts signed in even if the dialog is closed first.
                final Activity activity = getActivity();
                // After four seconds the current activity is finished and a fresh MainActivity is
                // started. The progress bar keeps animating until then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent signed = new Intent(activity, MainActivity.class);
                        activity.finish();
                        activity.startActivity(signed);
                    }
                }, 4000);
            } else {
                // The status line shows whatever text it last held, either the layout's own text
                // or the network message set by an earlier tap.
                status.setVisibility(View.VISIBLE);
                progressView.progressiveStop();
            }

        }
    }
}
