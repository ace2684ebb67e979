package com.zbar.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;

/**
 * Plain stand-in for the app-customised ZBar scanner base of the older teacher remote. There is
 * no camera scanner here: the screen, built in code, says so and offers a back button. The text a
 * scan would decode comes with the intent (extra SCAN_RESULT) and is handed to handleResult. A
 * thin line stands for the scan line and takes the id "capture_scan_line" when the app's
 * resources define it.
 */
public class CaptureActivity extends Activity {

    /** The extra holding the text a scan decoded. */
    public static final String SCAN_RESULT = "SCAN_RESULT";

    protected final String TAG = getClass().getSimpleName();
    protected Activity mInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setText("扫一扫：此处无法使用相机扫码");
        root.addView(title);

        View scanLine = new View(this);
        scanLine.setBackgroundColor(Color.GREEN);
        int lineId = getResources().getIdentifier("capture_scan_line", "id", getPackageName());
        if (lineId != 0) {
            scanLine.setId(lineId);
        }
        root.addView(scanLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Math.max(1, (int) density)));

        Button back = new Button(this);
        back.setText("返回");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myFinish();
            }
        });
        root.addView(back);
        setContentView(root);
        String scanned = getIntent().getStringExtra(SCAN_RESULT);
        if (scanned != null) {
            handleResult(scanned);
        }
    }

    /** Called with the decoded text of a scan. */
    protected void handleResult(String result) {
    }

    /** Called once the scanned classroom is connected. */
    protected void loginClass(ClassSuperBean classSuperBean) {
    }

    /** Nothing to restart: there is no camera preview. */
    protected void restartPreview() {
    }

    protected void myFinish() {
        finish();
    }

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void log(String msg) {
        Log.d(TAG, msg);
    }
}
