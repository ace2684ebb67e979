package net.cylalix.app.eyu.ui.dialog.lib;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The app's dialog builder: a dialog showing a custom view (title, message and divider colour are
 * not drawn when null).
 */
public class NiftyDialogBuilder extends Dialog {

    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static NiftyDialogBuilder getInstance(Context context) {
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder setCustomView(View view) {
        setContentView(view);
        return this;
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        setTitle(title);
        return this;
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        return this;
    }
}
