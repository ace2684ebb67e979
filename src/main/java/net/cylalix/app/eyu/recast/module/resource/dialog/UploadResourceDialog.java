/*
 * The sheet offers image, video, document and cancel actions for a net-disk folder, pinned to the
 * bottom of the screen. Every button closes it. Image and video taps go to the optional listener;
 * a document tap starts FileManageActivity for a result with request code 9 and the folder id, so
 * the result arrives in the passed activity.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.filemanager.FileManageActivity;

/**
 * Bottom sheet of what to upload into a net-disk folder: album images, album videos (both told to
 * the listener) or documents picked in FileManageActivity, whose result (request code 188) goes to
 * the activity.
 */
public class UploadResourceDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final String parentId;
    /**
     * The listener may be null; then image and video taps only close the sheet.
     */
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onImageClick();

        void onVideoClick();
    }

    /**
     * Without a folder id, uploads target "0", the top folder of the net disk.
     */
    public UploadResourceDialog(Activity activity) {
        this(activity, "0");
    }

    public UploadResourceDialog(Activity activity, String parentId) {
        super(activity, R.style.ActionSheet);
        this.activity = activity;
        this.parentId = parentId;
        View layout = getLayoutInflater().inflate(R.layout.rc_dialog_upload_resource, null);
        // A minimum width wider than any screen makes the layout fill the dialog window's full
        // width.
        layout.setMinimumWidth(10000);
        layout.findViewById(R.id.btn_upload_image).setOnClickListener(this);
        layout.findViewById(R.id.btn_upload_video).setOnClickListener(this);
        layout.findViewById(R.id.btn_upload_file).setOnClickListener(this);
        layout.findViewById(R.id.btn_cancel).setOnClickListener(this);
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        setContentView(layout);
    }

    public UploadResourceDialog setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means Cancel, which matches no branch below, still closes the sheet.
        dismiss();
        if (v.getId() == R.id.btn_upload_image && listener != null) {
            listener.onImageClick();
        } else if (v.getId() == R.id.btn_upload_video && listener != null) {
            listener.onVideoClick();
        } else if (v.getId() == R.id.btn_upload_file) {
            // The activity given to the constructor, not this dialog, receives the picker's result
            // for request code 9.
            FileManageActivity.launchForResult(activity, 9, parentId);
        }
    }
}
