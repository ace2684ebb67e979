/*
 * Reads the stored messages of the listed types once, through the application's greenDAO session,
 * newest first, and hands the whole list to NotifyCenterAdapter.
 */
package net.cylalix.app.eyu.ui.message;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.dao.query.QueryBuilder;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.message.adapter.NotifyCenterAdapter;

/**
 * Notification centre: the notices of the local message store (class 8 and 28, school 19,
 * scores 9, message centre 84), newest first.
 */
public class NotifyCenterActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_center);
		((TextView) findViewById(R.id.tv_title)).setText("通知中心");
		QueryBuilder<Message> qb = EyuApplication.I.getDaoSession().getMessageDao().queryBuilder();
		// The type codes are matched as a set, so their order here does not matter.
		qb.where(MessageDao.Properties.Type.in(8, 28, 9, 19, 84));
		// The list is queried only in onCreate, so messages stored while the screen is open do not
		// appear until it is opened again.
		qb.orderDesc(MessageDao.Properties.CreateTime);
		((ListView) findViewById(R.id.lv_notify)).setAdapter(new NotifyCenterAdapter(this, qb.list()));
	}
}
