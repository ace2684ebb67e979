/*
 * Runs the screen where users arrange their apps, kept as MyChannel rows. On create or on a new
 * intent it builds a sectioned list in lists from the channels passed in the intent, or from the
 * local greenDAO table when none are passed. It inserts header rows, writes the list back to the
 * table and registers itself with ChannelManagerView as its DataChangeListenter. When the view
 * reports a change, positions are renumbered, the table is replaced and one channel per id is sent
 * to the server. A non-null reply posts the stored type-1 rows on EventBus.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.event.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.log.Log;
import net.cylalix.app.eyu.recast.db.DbManager;
import net.cylalix.app.eyu.recast.db.greendao.MyChannelDao;
import net.cylalix.app.eyu.recast.http.subscriber.BaseSubscriber;
import net.cylalix.app.eyu.recast.module.api.HttpApi;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.tabspec.bean.ChannelRequest;
import net.cylalix.app.eyu.ui.tabspec.bean.CommonBean;
import net.cylalix.app.eyu.ui.tabspec.bean.DataFactory;
import net.cylalix.app.eyu.ui.tabspec.bean.MyChannel;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelManagerView;
import net.cylalix.app.eyu.ui.tabspec.channellib.ChannelNewAdapter;
import net.cylalix.app.eyu.utils.UmengEvent;

public class AppManagerActivity extends BaseActivity implements
		ChannelNewAdapter.DataChangeListenter {

	private ChannelManagerView cmv;
	private Context mContext;
	MyChannelDao myChannelDao;
	JyUser jyUser;
	MyChannel lastChannel;
	/**
	 * Full list the view shows, header rows included; getShowChannels rebuilds it and
	 * getAllChannel hands out this same instance.
	 */
	ArrayList<MyChannel> lists = new ArrayList<MyChannel>();
	/**
	 * Set when an item with content is clicked, and consumed and cleared in onPause.
	 */
	boolean shoudUpdate = false;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The edit-mode flag is static and outlives activity instances, so each entry to the
		// screen starts out of edit mode.
		ChannelNewAdapter.isEditMode = false;
		setContentView(R.layout.pop_subscribe_v2);
		mContext = this;
		jyUser = (JyUser) EyuApplication.I
				.readObject("eyu.user");
		ArrayList<MyChannel> lists = (ArrayList<MyChannel>) this.getIntent()
				.getSerializableExtra("datas");
		intView();
		// Channels passed in the intent are used when there are any; otherwise the stored type-1
		// rows are regrouped instead.
		if (lists != null && lists.size() > 0) {
			getShowChannels(lists);
			cmv.setDataChangeListenter(this, jyUser);
		} else {
			getShowChannels(getCashData(true));
			cmv.setDataChangeListenter(this, jyUser);
		}
		UmengEvent.addHomeEvent(AppManagerActivity.this, "action_home_manager_main");
	}

	public static void enterIn(Context context, ArrayList<MyChannel> datas) {
		Intent intent = new Intent(context, AppManagerActivity.class);
		intent.putExtra("datas", datas);
		context.startActivity(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ChannelNewAdapter.isEditMode = false;
		mContext = this;
		jyUser = (JyUser) EyuApplication.I.readObject(
				"eyu.user");
		ArrayList<MyChannel> lists = (ArrayList<MyChannel>) intent
				.getSerializableExtra("datas");
		intView();
		if (lists != null && lists.size() > 0) {
			getShowChannels(lists);
			cmv.setDataChangeListenter(this, jyUser);
		} else {
			getShowChannels(getCashData(true));
			cmv.setDataChangeListenter(this, jyUser);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Does nothing unless the view reports a change. Positions are renumbered first so both the
	 * local rows and the server request carry the new order.
	 */
	@Override
	public void saveData(boolean isChanged, List<MyChannel> myChannels) {
		if (isChanged) {
			resetOrder(myChannels);
			saveDataNoUpadat(myChannels);
			saveToService(getUpdatedata(myChannels));
		}
	}

	/**
	 * Sets appseq and _id to the index, e.g. the third entry gets 2 for both, so stored rows keep
	 * the shown order and each position has its own key.
	 */
	public void resetOrder(List<MyChannel> myChannels) {
		for (int i = 0; i < myChannels.size(); i++) {
			MyChannel item = myChannels.get(i);
			item.appseq = i;
			item._id = (long) i;
		}
	}

	/**
	 * Keeps the first channel met for each non-empty id and skips empty ids. A my-apps copy at
	 * index 1 and its original at index 5 share an id, so only the index-1 one, with appseq 1, is
	 * sent. Being a HashMap, the result has no set order.
	 */
	public Collection<MyChannel> getUpdatedata(List<MyChannel> myChannels) {
		HashMap<String, MyChannel> maps = new HashMap<String, MyChannel>();
		for (int i = 0; i < myChannels.size(); i++) {
			MyChannel item = myChannels.get(i);
			if (!TextUtil.isEmpty(item.id)) {
				MyChannel old = maps.get(item.id);
				if (old == null) {
					maps.put(item.id, item);
				}
			}
		}
		return maps.values();
	}

	public void saveDataNoUpadat(final List<MyChannel> myChannels) {
		// Copies the list's references before going to the background, so clearing or refilling
		// lists later cannot change what is written; the channel objects themselves are shared.
		final List<MyChannel> snapshot = new ArrayList<MyChannel>(myChannels);
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				myChannelDao = DbManager.getDaoMaster(mContext).newSession()
						.getMyChannelDao();
				myChannelDao.deleteAll();
				myChannelDao.insertOrReplaceInTx(snapshot);
				return null;
			}
		}.execute();
	}

	private static final HashMap<String, Object> getReqests(JyUser user,
			Collection<MyChannel> channels) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("usertype", user.getSusertype());
		map.put("personId", user.getPersonid());
		map.put("orgaid", user.getOrgid());
		map.put("loginPlatformCode", user.getLoginPlatformCode());
		map.put("platformCode", user.getPlatformCode());
		map.put("organame", user.getOrganame());
		ArrayList<ChannelRequest> lists = new ArrayList<ChannelRequest>();
		for (MyChannel item : channels) {
			lists.add(new ChannelRequest(item.id, item.sourceid, item.appseq,
					item.personClassify));
		}
		map.put("microappList", lists);
		return map;
	}

	private void saveToService(Collection<MyChannel> channels) {
		// Runs on the IO scheduler and delivers on the main thread. A non-null reply reloads the
		// stored type-1 rows without touching lists and posts them, sorted, on EventBus.
		HttpApi.Instanse().getMicroAppService()
				.saveApp(getReqests(jyUser, channels))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new BaseSubscriber<CommonBean>() {
					@Override
					public void doOnNext(CommonBean result) {
						if (result != null) {
							EventBus.getDefault().post(getCashData(false));
						}
					}
				});
	}

	private MyChannel createLastChannel() {
		MyChannel entity = new MyChannel();
		entity.setIsFix(1);
		entity.channelType = 1;
		return entity;
	}

	@Override
	public MyChannel createLast() {
		if (lastChannel == null) {
			lastChannel = createLastChannel();
		}
		return lastChannel;
	}

	@Override
	public void close(boolean update) {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ChannelNewAdapter.isEditMode = false;
	}

	public void intView() {
		cmv = (ChannelManagerView) findViewById(R.id.cmv);
	}

	@Override
	public List<MyChannel> getAllChannel() {
		return lists;
	}

	/**
	 * Reads every stored row and drops nameless ones, and type-1 rows form the sorted result. With
	 * refreshList, every named row, headers included, also refills lists in stored order.
	 */
	public List<MyChannel> getCashData(boolean refreshList) {
		List<MyChannel> datas = new ArrayList<MyChannel>();
		myChannelDao = DbManager.getDaoMaster(mContext).newSession()
				.getMyChannelDao();
		if (refreshList) {
			lists.clear();
		}
		List<MyChannel> caches = myChannelDao.loadAll();
		for (MyChannel item : caches) {
			if (!TextUtil.isEmpty(item.getName())) {
				if (item.channelType == 1) {
					datas.add(item);
					if (refreshList) {
						lists.add(item);
					}
				} else {
					if (refreshList) {
						lists.add(item);
					}
				}
			}
		}
		Collections.sort(datas);
		return datas;
	}

	@Override
	public void reFreshData() {
		getCashData(true);
	}

	/**
	 * Sorts the channels and splits them with catChannel. It then fills lists with headed
	 * sections: my apps, recommended, the user's organisation when it has channels, and the city
	 * section unless the city and province names match. It stores the result locally and returns
	 * the my-apps list.
	 */
	public List<MyChannel> getShowChannels(List<MyChannel> list) {
		lists.clear();
		Collections.sort(list);
		Log.d("lucifer", "list==show==" + list);
		HashMap<String, ArrayList<MyChannel>> maps = catChannel(list);
		lists.add(createHeader("我的应用"));
		lists.addAll(maps.get("我的应用"));
		// 推荐
		lists.add(createHeader("推荐应用"));
		lists.addAll((maps.get("推荐应用")));
		ArrayList<MyChannel> l = maps.get(jyUser.getOrganame());
		// 学校
		if (l != null && l.size() > 0) {
			lists.add(createHeader(jyUser.getOrganame()));
			lists.addAll(l);
		}
		// 市
		if (("" + jyUser.getCityName()).equals(jyUser.getProvinceName())) {
		} else {
			l = maps.get(jyUser.getCityName());
			if (l != null && l.size() > 0) {
				// The header reads the area name when the first city channel's platform code
				// equals the user's area code and an area name exists, and the city name
				// otherwise.
				if (!TextUtil.isEmpty(l.get(0).platformcode)
						&& l.get(0).platformcode.equals(jyUser.getAreaCode())) {
					if (!TextUtil.isEmpty(jyUser.getAreaName())) {
						lists.add(createHeader(jyUser.getAreaName()));
					} else {
						lists.add(createHeader(jyUser.getCityName()));
					}
				} else {
					lists.add(createHeader(jyUser.getCityName()));
				}
				lists.addAll(l);
			}
		}
		saveDataNoUpadat(lists);
		return maps.get("我的应用");
	}

	/**
	 * Sets every channel to type 2 and routes it to one section. isdefault "1" goes to
	 * recommended; otherwise a non-empty orgaid goes to the organisation, a platform code equal to
	 * the login platform code to recommended, and anything else to the city. Channels with
	 * personClassify "0" are also cloned as type 1 into my apps, and clones with istop "1" are
	 * moved to the front in input order. An organisation or city list with an empty name is left
	 * out of the map, so its channels are dropped.
	 */
	public HashMap<String, ArrayList<MyChannel>> catChannel(
			List<MyChannel> myChannels) {
		HashMap<String, ArrayList<MyChannel>> maps = new HashMap<String, ArrayList<MyChannel>>();
		ArrayList<MyChannel> list0 = new ArrayList<MyChannel>();
		ArrayList<MyChannel> list1 = new ArrayList<MyChannel>();
		ArrayList<MyChannel> list2 = new ArrayList<MyChannel>();
		ArrayList<MyChannel> list3 = new ArrayList<MyChannel>();
		ArrayList<MyChannel> listTop = new ArrayList<MyChannel>();
		maps.put("我的应用", list0);
		maps.put("推荐应用", list1);
		if (!TextUtil.isEmpty(jyUser.getOrganame())) {
			maps.put(jyUser.getOrganame(), list2);
		}
		if (!TextUtil.isEmpty(jyUser.getCityName())) {
			maps.put(jyUser.getCityName(), list3);
		}
		MyChannel ch;
		for (int i = 0; i < myChannels.size(); i++) {
			ch = myChannels.get(i);
			ch.channelType = 2;
			if ("0".equals(ch.personClassify)) {
				MyChannel item = (MyChannel) ch.clone();
				item.channelType = 1;
				if ("1".equals(item.istop)) {
					listTop.add(item);
				} else {
					list0.add(item);
				}
			}
			if ("1".equals(ch.isdefault)) {
				list1.add(ch);
			} else {
				if (!TextUtil.isEmpty(ch.orgaid)) {
					list2.add(ch);
				} else {
					if (!TextUtil.isEmpty(ch.platformcode)
							&& ch.platformcode.equals(jyUser
									.getLoginPlatformCode())) {
						list1.add(ch);
					} else {
						list3.add(ch);
					}
				}

			}
		}
		if (listTop.size() > 0) {
			list0.addAll(0, listTop);
		}
		return maps;
	}

	private MyChannel createHeader(String name) {
		MyChannel channel = new MyChannel();
		channel.name = name;
		channel.setIsFix(1);
		channel.channelType = 0;
		return channel;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (shoudUpdate) {
			cmv.notifyDataChange();
		}
		shoudUpdate = false;
	}

	@Override
	public void onClickItem(MyChannel myChannel) {
		// Channels with content carry an unread mark. One fixed value clears the archive mark,
		// "create" plus the id records a new update, and anything else marks that app's message
		// read. Every entry in lists with the same content, clone and original alike, is then
		// cleared, and the clicked channel is posted on EventBus.
		if (!TextUtil.isEmpty(myChannel.content)) {
			String content = myChannel.content;
			if ("native_820".equals(content)) {
				DataFactory.setArchiveMessageHasRead();
			} else if (("create" + myChannel.id).equals(myChannel.content)) {
				DataFactory.saveNewUpdate(jyUser, myChannel);
			} else {
				DataFactory.setAppMessageHasRead(myChannel.content);
			}
			shoudUpdate = true;
			for (MyChannel item : lists) {
				if (content.equals(item.content)) {
					item.content = "";
				}
			}
			EventBus.getDefault().post(myChannel);
		}
	}

	public interface ChannelDataRefreshListenter {
		public void updateData();
	}
}
