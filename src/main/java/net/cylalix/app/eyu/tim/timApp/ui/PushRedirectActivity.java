package net.cylalix.app.eyu.tim.timApp.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The tap target of a local IM notification (PushUtil): its "data" extra holds the same payload
 * as an offline push, so it is handed on to HWPushCustomActivity in the form that screen reads
 * (in the intent's URI, after "data=" and before "#").
 */
public class PushRedirectActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            Intent intent = new Intent(this, HWPushCustomActivity.class);
            intent.setData(Uri.parse("eyu://push?data=" + data));
            startActivity(intent);
        }
        finish();
    }
}
