/*
 * Dialog button handler that dismisses its dialog on every click; unlike cancel, dismiss fires no
 * cancel listener.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Kind 0: the GPS prompt's No. Kind 1: the FYT dialog's Cancel. Both close the dialog.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
