/*
 * Gives the recast screens the signed-in user and a permission flow. checkPermissions collects the
 * manifest's requested permissions that are not yet granted and asks for them.
 * onRequestPermissionsResult reports success only when every result is a grant. Subclasses
 * override the two report hooks, which do nothing here.
 */
package net.cylalix.app.eyu.recast.base;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * Base of the recast screens on RxLifecycle: the signed-in user, and runtime permissions reported
 * to onRequestPermissionsSuccess or onRequestPermissionsFailed.
 */
public class RxBaseActivity extends RxAppCompatActivity {

    public Activity getActivity() {
        return this;
    }

    public JyUser getJyUser() {
        return EyuApplication.I.getJyUser();
    }

    /**
     * Asks for the app's requested permissions not yet granted; when none is missing, reports
     * success at once with request false.
     */
    protected void checkPermissions(int requestCode) {
        List<String> missing = new ArrayList<>();
        try {
            // GET_PERMISSIONS fills requestedPermissions from the manifest. It is null when the
            // app declares none.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String p : info.requestedPermissions) {
                    if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(p);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no package info: nothing to ask
        }
        // With nothing missing, the system dialog is skipped. request=false tells the subclass
        // that no prompt was shown.
        if (missing.isEmpty()) {
            onRequestPermissionsSuccess(false, requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as Android gives when the request is interrupted, counts as
        // failure.
        if (grantResults.length == 0) {
            onRequestPermissionsFailed(requestCode, grantResults);
            return;
        }
        // One denial fails the whole request. For example, results [GRANTED, DENIED] call
        // onRequestPermissionsFailed once and stop.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsFailed(requestCode, grantResults);
                return;
            }
        }
        // Here request=true marks that the user was actually prompted and granted all of them.
        onRequestPermissionsSuccess(true, requestCode);
    }

    protected void onRequestPermissionsSuccess(boolean request, int requestCode) {
    }

    protected void onRequestPermissionsFailed(int requestCode, int[] grantResults) {
    }
}
