/*
 * Wraps one spots-style progress dialog that the back key cannot close; showLoader and
 * cancelDialogue check isShowing first, so repeated calls neither show it twice nor dismiss it
 * while hidden.
 */
package com.quavidor.indian.trains.railways.utils;

import android.app.AlertDialog;
import android.content.Context;

import dmax.dialog.SpotsDialog;

/**
 * The loader shown while a request runs.
 */
public class CustomDialogueClass {
    private final AlertDialog dialog;

    public CustomDialogueClass(Context context) {
        dialog = new SpotsDialog.Builder().setContext(context).build();
        // Because it cannot be cancelled by the user, callers must call cancelDialogue when their
        // request ends.
        dialog.setCancelable(false);
    }

    public void showLoader() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void cancelDialogue() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
