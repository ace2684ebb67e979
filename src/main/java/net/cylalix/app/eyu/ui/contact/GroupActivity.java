package net.cylalix.app.eyu.ui.contact;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.contact.share.ShareUtils;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;

/**
 * The user's groups as the address books keep them (the Group table). A tap shares the resource
 * ("resourcesBean") or the file ("fileUri") handed in into that group's chat, as the recipient
 * picker shares with one person; the share closes the picking screens, this one among them.
 */
public class GroupActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		((TextView) findViewById(R.id.tv_title)).setText("群组");
		final String fileUri = getIntent().getStringExtra("fileUri");
		final ResourcesBean resourcesBean = (ResourcesBean) getIntent().getSerializableExtra("resourcesBean");
		final List<Group> groups = EyuApplication.I.getDaoSession().getGroupDao().loadAll();
		List<String> names = new ArrayList<String>();
		for (Group group : groups) {
			names.add(group.getGroupName());
		}
		ListView list = (ListView) findViewById(R.id.lv_group);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact contact = new Contact();
				contact.setName(groups.get(position).getGroupName());
				contact.setPersonId(groups.get(position).getGroupId());
				ShareUtils share = ShareUtils.getInstance(GroupActivity.this, fileUri, contact, EyuApplication.I.getJyUser());
				if (resourcesBean != null) {
					share.showResourceShareDialog(resourcesBean);
				} else {
					share.showShareDialog();
				}
			}
		});
		SelectManager.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		SelectManager.remove(this);
		super.onDestroy();
	}
}
