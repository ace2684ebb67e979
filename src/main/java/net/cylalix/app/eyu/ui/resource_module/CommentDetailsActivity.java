/*
 * Shows a resource's comment list. onCreate reads the resource from the "resourceInfo" extra,
 * titles the page with its name and binds an empty list to the ListView. It then sends a GET for
 * the comments by resId. When the answer arrives, the listener appends one row per comment to that
 * shared list and tells the adapter to redraw.
 */
package net.cylalix.app.eyu.ui.resource_module;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Comments of a resource (plainest form): the resource's name, then its comments from the server,
 * each as "name：text".
 */
public class CommentDetailsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain_list);
		ResourcesBean res = (ResourcesBean) getIntent().getSerializableExtra("resourceInfo");
		((TextView) findViewById(R.id.tv_title)).setText("评论详情" + (res == null ? "" : " - " + res.getTitle()));
		final List<String> rows = new ArrayList<>();
		final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows);
		((ListView) findViewById(R.id.lv_items)).setAdapter(adapter);
		// Without a resource there is no resId to ask for, so the page keeps its bare title and an
		// empty list.
		if (res == null) {
			return;
		}
		BaseWebLoadManager manager = new BaseWebLoadManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
			@Override
			public void OnStart() {
			}

			@Override
			public void OnError(String error) {
			}

			@Override
			public void OnEnd(String result) {
				// A body that is not JSON leaves data null, which the loop treats as no comments;
				// the adapter is still notified.
				JSONArray data = null;
				try {
					data = new JSONObject(result).optJSONArray("data");
				} catch (Exception e) {
					data = null;
				}
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject c = data.optJSONObject(i);
					rows.add(c.optString("realName") + "：" + c.optString("commentContent"));
				}
				adapter.notifyDataSetChanged();
			}
		});
		Map<String, String> params = new HashMap<>();
		params.put("resId", res.getResId());
		manager.startLoadGet(HttpActions.COMMENT_LIST, params);
	}
}
