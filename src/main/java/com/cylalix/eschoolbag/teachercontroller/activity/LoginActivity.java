/*
 * Handles QR codes read by the inherited scanner through handleResult and accepts two forms: a
 * classroom address with '?'-separated fields, or any text containing ip, port and ssid.
 * Connection texts go to a ScanHandler created on first use. Its callbacks either open the teacher
 * controller through loginClass, show a reusable connect-error dialog, or restart the camera
 * preview. Every resume starts the network manager service, and creation and destruction times are
 * compared to log how many seconds the screen lived.
 */
package com.cylalix.eschoolbag.teachercontroller.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.cylalix.eschoolbag.service.NewNetManagerService;
import com.cylalix.eschoolbag.service.heartbeat.bean.ClassSuperBean;
import com.cylalix.eschoolbag.teachercontroller.R;
import com.cylalix.eschoolbag.teachercontroller.authorize.AuthMainActivity;
import com.cylalix.eschoolbag.teachercontroller.authorize.AuthUser;
import com.cylalix.eschoolbag.teachercontroller.dialog.ConnectErrorDialog;
import com.cylalix.eschoolbag.teachercontroller.handler.ScanHandler;
import com.zbar.lib.CaptureActivity;

public class LoginActivity extends CaptureActivity {

	/**
	 * Three lookaheads require the substrings ip, port and ssid to appear anywhere in the text, in
	 * any order, before the whole text is matched.
	 */
	protected String connect_class = "^(?=.*?ip)(?=.*?port)(?=.*?ssid).+$";
	protected String login_class = "IntelligentClass";
	private ScanHandler scanHandler;
	private ConnectErrorDialog connectErrorDialog;
	private long startTime;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored in whole seconds so onDestroy can log the lifetime as a plain seconds difference.
		startTime = System.currentTimeMillis()/1000;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		long destroySpace = System.currentTimeMillis()/1000 - startTime;
		Log.d(TAG, "onDestroy: destroySpace="+destroySpace);
	}
	@Override
	protected void myFinish() {
		super.myFinish();
		log("myFinish...");
	}
	@Override
	public void finish() {

		super.finish();
		log("finish...");
	}
	@Override
	protected void handleResult(String result) {
		// Example: a code of the classroom prefix followed by ?1?payload splits into three parts
		// and connects with payload; ?0 opens the whole text in a viewer; ?x or ?1 alone is
		// rejected.
		if (result.startsWith("http://classroom.example")) {
			// Splits on '?': codes[1] must parse as an int, and flag 1 needs codes[2]. Otherwise
			// the code is rejected as invalid.
			String[] codes = result.split("[?]");
			int flag = 0;
			boolean valid = codes.length > 1;
			if (valid) {
				try {
					flag = Integer.parseInt(codes[1]);
				} catch (NumberFormatException e) {
					valid = false;
				}
			}
			if (!valid || (flag == 1 && codes.length < 3)) {
				toast("无效的互动课堂二维码");
				return;
			}
			if (flag == 1) {
				connect(codes[2]);
			} else {
				Intent intent=new Intent();
				// Any flag other than 1 hands the full scanned text to whatever app handles the
				// VIEW action.
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(result);
				intent.setData(content_url);
				startActivity(intent);
			}
		} else if (result.matches(connect_class)) {
			// Text that is not a classroom address but contains ip, port and ssid is passed whole
			// to the scan handler.
			connect(result);
		} else {
			toast("无效的互动课堂二维码");
		}
		
	}
	
	private void login(String result) {
		String[] results = result.split("[_]");
		if (results.length < 2) {
			toast(result);
		} else {
			String guid = results[1];
			AuthUser authUser = AuthUser.getUser();
			AuthMainActivity.launch(this, guid, authUser.getAccount(), authUser.getPassword(), 
					authUser.getUserPlatformCode(), authUser.getLoginPlatformCode());
		}
	}
	@Override
	protected void loginClass(ClassSuperBean classSuperBean) {
		Intent intent = new Intent(mInstance, TeacherControllerActivity.class);
		// The class bean travels under the CLASSINFO key; finishing afterwards removes the scanner
		// from the back stack.
		intent.putExtra("CLASSINFO", classSuperBean);
		startActivity(intent);
		
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, not just the first, so the service is requested again whenever
		// the scanner returns to the foreground.
		NewNetManagerService.startService(mInstance);
	}

	protected void connect(String result) {

		// The handler and its listener are built once and reused for later scans; onFinish
		// deliberately does nothing here.
		if(scanHandler == null) {
			scanHandler = new ScanHandler(mInstance);
			scanHandler.setOnScanHandlerListener(new ScanHandler.OnScanHandlerListener() {

				@Override
				public void onLoginClass(ClassSuperBean classInfo) {
					
					loginClass(classInfo);
				}

				@Override
				public void onConnectError(String ssid) {

					showConnectErrorDialog(ssid);
				}

				@Override
				public void onRestartPreview() {
					restartPreview();
				}

				@Override
				public void onFinish() {
					
				}
			});
		}
		scanHandler.handlerResult(result);
	}
	
	protected void showConnectErrorDialog(String ssid) {
		
		// Created once so the dismiss listener is attached only a single time; later errors reuse
		// the dialog with a new ssid.
		if(connectErrorDialog == null) {
			connectErrorDialog = new ConnectErrorDialog(this);
			connectErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Restores the scan line that was hidden when the dialog opened, whichever way
					// the dialog is dismissed.
					findViewById(R.id.capture_scan_line).setAlpha(1);
				}
			});
		}
		
		// hide the scan line while the dialog is shown
		findViewById(R.id.capture_scan_line).setAlpha(0);
		connectErrorDialog.show(ssid);
	}

}
