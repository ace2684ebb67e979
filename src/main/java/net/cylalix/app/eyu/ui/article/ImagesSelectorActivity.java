/*
 * Lists the device's image files by name in a multiple-choice list, and on OK turns the ticked
 * rows into the shared selection, notifies the screen that asked, and closes.
 */
package net.cylalix.app.eyu.ui.article;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import edu.whty.net.article.event.EventBusWrapper;
import edu.whty.net.article.event.ImageSelectedEvent;
import edu.whty.net.article.models.ImageItem;
import edu.whty.net.article.models.ImageListContent;

import java.io.File;
import java.util.ArrayList;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.BaseActivity;

/**
 * Picks images (plainest form): the device's images from the MediaStore, newest first, to tick;
 * OK puts the ticked ones in the shared selection and posts ImageSelectedEvent with the screen
 * that asked ("come_from"), then closes.
 */
public class ImagesSelectorActivity extends BaseActivity {

	private final ArrayList<String> paths = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_list);
		((TextView) findViewById(R.id.tv_title)).setText("发文章");
		ArrayList<String> names = new ArrayList<>();
		// Only the DATA column is requested, so column 0 of each row is the file path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty; OK then still clears the selection and posts with
		// nothing chosen.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with no path, or whose file is not a regular file, are left out of both
				// lists, so list position i always names paths.get(i).
				if (path != null && new File(path).isFile()) {
					paths.add(path);
					names.add(new File(path).getName());
				}
			}
			cursor.close();
		}
		final ListView list = (ListView) findViewById(R.id.lv_items);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
		View ok = findViewById(R.id.btn_ok);
		ok.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing first makes the new ticks replace an earlier selection rather than add
				// to it.
				ImageListContent.SELECTED_IMAGES.clear();
				SparseBooleanArray checked = list.getCheckedItemPositions();
				for (int i = 0; i < paths.size(); i++) {
					// Positions never ticked read as false from the sparse array.
					if (checked.get(i)) {
						ImageListContent.SELECTED_IMAGES.add(new ImageItem(paths.get(i)));
					}
				}
				// The selection is filled before the post, so a receiver sees it; "come_from"
				// tells receivers which screen asked and may be null.
				EventBusWrapper.post(new ImageSelectedEvent(getIntent().getStringExtra("come_from")));
				finish();
			}
		});
	}
}
