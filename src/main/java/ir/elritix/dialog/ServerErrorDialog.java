/*
 * Dialog fragment that shows the server error string with one OK button.
 */
package ir.elritix.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ir.elritix.R;

/**
 * Tells that the server could not be reached.
 */
public class ServerErrorDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null listener on the positive button makes a tap simply dismiss the dialog.
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.server_error)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
