/*
 * Dialog button listener that copies the text given at construction to the clipboard through
 * ClipboardHelp, using the activity as context, whichever button index is pressed.
 */
package net.cylalix.app.eyu.ui;

import android.content.DialogInterface;

import net.cylalix.app.eyu.utils.ClipboardHelp;

class CopyClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final String text;

    CopyClickListener(MainActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ClipboardHelp.copy(activity, text);
    }
}
