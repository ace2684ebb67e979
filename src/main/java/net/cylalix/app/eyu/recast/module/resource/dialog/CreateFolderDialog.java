/*
 * The dialog shows a name field with OK and Cancel. On OK it sends a create-folder request for the
 * given user and parent folder. On success it closes and posts the new Catalog on RxBus as type 2;
 * on any other result code it stays open and shows the server's description.
 */
package net.cylalix.app.eyu.recast.module.resource.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.recast.module.resource.bean.requestbody.CreateFolderBody;
import net.cylalix.app.eyu.recast.module.resource.bean.responsebody.CreateFolderResult;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.recast.utils.ToastUtils;

/**
 * Asks a folder's name and creates it on the server in the given folder; the new folder goes out
 * as RxBus event 2 (a Catalog) to the lists that show that folder.
 */
public class CreateFolderDialog extends Dialog implements View.OnClickListener {
    private final String userId;
    private final String parentId;
    private final EditText etName;

    /**
     * The dialog uses the ActionSheet style; userId and parentId are fixed for its whole life.
     */
    public CreateFolderDialog(Context context, String userId, String parentId) {
        super(context, R.style.ActionSheet);
        this.userId = userId;
        this.parentId = parentId;
        // The content must be set before the findViewById calls, or those calls find nothing.
        setContentView(R.layout.rc_dialog_create_folder);
        etName = (EditText) findViewById(R.id.et_folder_name);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click other than Cancel is handled as OK, because only the two buttons have this
        // listener.
        if (v.getId() == R.id.btn_cancel) {
            dismiss();
            return;
        }
        // Trimming makes a name of only spaces count as empty, so it gets the prompt toast and no
        // request is sent.
        String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showShort("请输入文件夹名称");
            return;
        }
        // The request runs on an io thread and the answer is handled on the main thread, where
        // dismiss and toasts must run.
        HttpApi.Instanse().getCmsGatewayService().createFolder(new CreateFolderBody(userId, parentId, name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<CreateFolderResult>() {
                    @Override
                    public void doOnNext(CreateFolderResult result) {
                        // Only "000000" counts as success; any other code leaves the dialog open
                        // so the name can be edited and sent again.
                        if ("000000".equals(result.getResult())) {
                            dismiss();
                            // Dismissing comes first, then the event carries the Catalog parsed
                            // from the answer to the lists subscribed for type 2.
                            RxBus.postEvent(2, result.getData());
                        } else {
                            ToastUtils.showShort(result.getResultDesc());
                        }
                    }
                });
    }
}
