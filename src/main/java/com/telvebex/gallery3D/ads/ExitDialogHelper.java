/*
 * Shows a yes/no exit prompt over an activity: Yes finishes that activity, and No only closes the
 * dialog.
 */
package com.telvebex.gallery3D.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ExitDialogHelper {

    /**
     * Asks whether to exit; yes finishes the activity.
     */
    public static void showExitDialog(final Activity activity, int type) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // finish closes only the given activity, not others in its task.
                        activity.finish();
                    }
                })
                .setNegativeButton("No", null)
                .show();
    }
}
