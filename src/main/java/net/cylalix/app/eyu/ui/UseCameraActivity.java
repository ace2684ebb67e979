package net.cylalix.app.eyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.utils.LocalFileControl;

/**
 * Camera screen (plainest form; the camera is a device): the shutter writes a photo (JPEG, a
 * plain grey frame) to the app's image folder and returns its path as "image_path".
 */
public class UseCameraActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		((TextView) findViewById(R.id.tv_title)).setText("拍照");
		TextView shutter = (TextView) findViewById(R.id.tv_content);
		shutter.setText("拍照");
		shutter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
			}
		});
	}

	private void takePhoto() {
		File photo = new File(LocalFileControl.getInstance(this).getIMGPath(), "IMG_" + System.currentTimeMillis() + ".jpg");
		Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		frame.eraseColor(Color.GRAY);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			setResult(Activity.RESULT_CANCELED);
			finish();
			return;
		}
		setResult(Activity.RESULT_OK, new Intent().putExtra("image_path", photo.getPath()));
		finish();
	}
}
