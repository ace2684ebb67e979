/*
 * An Android list adapter for the notification center that renders stored messages of types 8, 19
 * and 28 (class and school notices), 9 (scores) and 84 (notices parsed with Gson), opening a
 * detail screen when a row is tapped and offering deletion on long press. getView reads each
 * message's JSON content through getKeyValue, getSenderName and getResultList, fills a recycled
 * ViewHolder, and attaches click handlers that capture that row's message, type and content. The
 * backing list is the caller's own list: DeleteTask removes entries from it after deleting them
 * from the database and the server, then calls updateHistoryTable. Deleting a row and marking a
 * type 84 notice as read both post an EventBus bundle asking listeners to refresh the history
 * table.
 */
package net.cylalix.app.eyu.ui.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.db.MessageDao;
import net.cylalix.app.eyu.entity.AppResultScore;
import net.cylalix.app.eyu.entity.AppResultSubjectList;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.entity.Zhxy;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.manager.MessageBoxManager;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.addressbook.AddressBookUtil;
import net.cylalix.app.eyu.ui.app.AppClassDetailActivity;
import net.cylalix.app.eyu.ui.app.ClassNotifyDetailActivity;
import net.cylalix.app.eyu.ui.app.ResultDetailActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;
import net.cylalix.app.eyu.ui.message.ClassNotifyBoxDetailActivity;
import net.cylalix.app.eyu.ui.message.SchoolNofityActivity;
import net.cylalix.app.eyu.ui.work.WorkUtil;
import net.cylalix.app.eyu.utils.DateUtil;
import net.cylalix.app.eyu.utils.DisplayUtil;
import net.cylalix.app.eyu.utils.HTMLUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyCenterAdapter extends BaseAdapter {

	private Context context;
	private List<Message> messages;
	private JyUser user;
	/**
	 * Applied by delHTMLTag in this order: whole script blocks, whole style blocks, any remaining
	 * tag, then whitespace.
	 */
	private static final String REGEX_HTML = "<[^>]+>";
    private static final String REGEX_SPACE = "\\s*|\t|\r|\n";
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";

	public NotifyCenterAdapter(Context context, List<Message> msges) {
		super();
		this.context = context;
		this.messages = msges;
		// The stored user must be non-null whenever a row with subtype key "1" is bound or a
		// delete runs, because both dereference it.
		user = (JyUser) EyuApplication.I.readObject("eyu.user");
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when a row is deleted.
		return position;
	}

	/**
	 * Set by each bind of a type 9 row and copied into that row's click handlers. It is true only
	 * when the row had no subject scores, and that is the only case where a click opens the score
	 * detail.
	 */
	private boolean isScoreClick;

	class ViewHolder {
		public RoundedImageView appIcon;
		public ImageView mark;
		public ImageView img;
		public TextView appName;
		public TextView time;
		public TextView tail;
		public TextView attach;
		public LinearLayout layoutMain;
		public WebView mWebContent;
		public TextView notifyContent;
		public TextView notifyTitle;
		public TextView send_time;
		public LinearLayout lookdetail;
		public LinearLayout scoreDetail;
		public TextView name;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		final Message message = (Message) getItem(position);
		final ViewHolder holder;

		// A new row inflates the layout once and caches its views in the holder; a recycled row
		// reuses them, so every branch below must reset each visibility and text it touches.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_notify, null);
			holder = new ViewHolder();
			holder.layoutMain = (LinearLayout) convertView
					.findViewById(R.id.layout_main);
			holder.appIcon = (RoundedImageView) convertView
					.findViewById(R.id.img_appicon);
			holder.time = (TextView) convertView.findViewById(R.id.text_time);
			holder.send_time = (TextView) convertView
					.findViewById(R.id.send_time);
			holder.appName = (TextView) convertView
					.findViewById(R.id.text_appname);

			holder.img = (ImageView) convertView.findViewById(R.id.img_pic);
			holder.notifyContent = (TextView) convertView
					.findViewById(R.id.text_content);
			holder.lookdetail = (LinearLayout) convertView
					.findViewById(R.id.layout_lookdetail);
			holder.scoreDetail = (LinearLayout) convertView
					.findViewById(R.id.layout_score);
			holder.mWebContent = (WebView) convertView
					.findViewById(R.id.web_header_desc);

			holder.mark = (ImageView) convertView.findViewById(R.id.work_mark);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int type = message.getType();
		final long createTime = message.getCreateTime();
		int isRead = message.getState();// 0：未读 1：已读

		long differ = message.getDifferTime();
		// Messages between 0 and 60000 ms old hide the timestamp; for example, 30000 hides it,
		// while 0 or a negative value shows it.
		if (differ < 60 * 1000 && differ > 0) {// 一分钟以内的消息不显示时间
			holder.time.setVisibility(View.GONE);
		} else {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtil.getDateStr(context, createTime));
		}
		String content = message.getContent();
		Log.d("T9", " msg content = " + content + " type = " + type);
		// Fallback icon for types outside the switch; those rows keep empty title, body and
		// sender.
		String photoUri = "drawable://main_class_ico";
		String title = "";
		String des = "";
		String senderName = "";
		String picUrl = "";
		// Stays empty for every type except 9, so only score rows can build a score list.
		List<AppResultSubjectList> appResultSubjectLists = new ArrayList<>();
		switch (type) {
		case 8:// 班级通知
			photoUri = "drawable://main_class_ico";
			title = getKeyValue(content, "title");
			des = getKeyValue(content, "content");
			senderName = getKeyValue(content, "senderName");
			break;
		case 19:// 学校通知
			photoUri = "drawable://ico_school_notify";
			title = getKeyValue(content, "title");
			des = getKeyValue(content, "content");
			senderName = getKeyValue(content, "senderName");
			break;
		case 28:// 班级通知
			photoUri = "drawable://main_class_ico";
			title = getKeyValue(content, "title");
			des = getKeyValue(content, "content");
			senderName = getKeyValue(content, "senderName");
			break;
		// Score rows never set des, so their body text view is always hidden and the subject list
		// below is shown instead.
		case 9:// 成绩通知
			photoUri = "drawable://main_chengji_ico";
			title = getKeyValue(content, "title");
			senderName = getSenderName(content, "senderName");
			appResultSubjectLists = getResultList(content,
					"newsubject");
			break;
		case 84:

			photoUri = "";
			// The notice fields fill title, body, sender and picture; a noticeType other than "0",
			// "1" or "5" leaves photoUri empty.
			Zhxy zhxy = new Gson().fromJson(content, Zhxy.class);
			title = zhxy.getNotice().getTitle();
			des = zhxy.getNotice().getContent();
			senderName = zhxy.getNotice().getPublisher();
			picUrl = zhxy.getNotice().getPicUrl();

			String noticeType = zhxy.getNotice().getNoticeType();
			if (!TextUtils.isEmpty(noticeType)) {
				if ("0".equals(noticeType)) {
					photoUri = "drawable://ico_school_notify";

				} else if ("1".equals(noticeType)) {
					photoUri = "drawable://main_class_ico";

				} else if ("5".equals(noticeType)) {
					photoUri = "drawable://main_sys_ico";

				}

			}

			break;

		default:
			break;
		}
		String strnotifyTitle = HTMLUtil.rollbackReplaceTag(title);
		holder.appName.setText(strnotifyTitle);


		// When there is body text, the WebView is hidden and the filtered plain text is shown in
		// the TextView.
		if (TextUtils.isEmpty(des)) {
			holder.notifyContent.setVisibility(View.GONE);
		} else {
			holder.notifyContent.setVisibility(View.VISIBLE);
			holder.mWebContent.setVisibility(View.GONE);
			holder.notifyContent.setVisibility(View.VISIBLE);
			holder.notifyContent.setText(HTMLUtil.filterContent(des));
		}

		// Used only as the displayed name when the subtype key is "1".
		String orgName = getKeyValue(content, "senderorganame");
		holder.send_time.setText(WorkUtil.formatDate(message.getCreateTime(),
				WorkUtil.format3));
		// The subtype decides which icon is shown. If it is empty, the fixed drawable chosen by
		// the switch is used. If it contains a comma, it is read as "key,id". A bare "9" hides the
		// icon. Any other value loads the sender's head image by fromId.
		if (TextUtils.isEmpty(message.getSubType())) {

			ImageLoader.getInstance().displayImage(photoUri, holder.appIcon,
					EyuApplication.defaultOptions(R.drawable.ico_user_default_small));
			holder.name.setText(senderName);
			holder.appIcon.setVisibility(View.VISIBLE);
			holder.layoutMain.setBackgroundResource(R.drawable.selector_icon_notify_bg);
		} else if (message.getSubType().contains(",")) {
			// For example, "1,42" gives key "1" and id "42". For "1,", split drops the trailing
			// empty part and leaves one element, so type_id stays "".
			String msg_type[] = message.getSubType().split(",");
			String type_key = msg_type[0];
			String type_id = "";
			holder.name.setText(senderName);

			if (msg_type.length == 2) {
				type_id = msg_type[1];
			}

			if (type_key.equals("0")) {
				ImageLoader.getInstance().displayImage(
						HttpActions.QUERYHEADBYID + message.getFromId(),
						holder.appIcon,
						EyuApplication
								.defaultOptions(R.drawable.ico_user_default_small));
				holder.name.setText(senderName);
			} else if (type_key.equals("1")) {

				// The organization icon is fetched by orgaid with fixed orgatype 4, using the
				// user's platform codes as query parameters.
				String icon_url = HttpActions.GET_ORGAID_USER_ICON
						+ "?loginPlatformCode="
						+ user.getLoginPlatformCode()
						+ "&platformCode="
						+ user.getPlatformCode()
						+ "&orgaid=" + type_id + "&orgatype=4&size=1";
				ImageLoader.getInstance().displayImage(icon_url, holder.appIcon,
						EyuApplication
								.defaultOptions(R.drawable.address_jigou));
				holder.name.setText(orgName);
			}

			holder.appIcon.setVisibility(View.VISIBLE);
			holder.layoutMain.setBackgroundResource(R.drawable.selector_icon_notify_bg);

		} else if (message.getSubType().equals("9")) {
			holder.appIcon.setVisibility(View.GONE);
			holder.name.setText(senderName);
			holder.layoutMain.setBackgroundResource(R.drawable.selector_icon_notify_no_head_bg);
		} else {
			holder.appIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					HttpActions.QUERYHEADBYID + message.getFromId(),
					holder.appIcon,
					EyuApplication
							.defaultOptions(R.drawable.ico_user_default_small));
			holder.name.setText(senderName);
			holder.layoutMain.setBackgroundResource(R.drawable.selector_icon_notify_bg);
		}
		// Every state other than 1 shows the unread mark, including 0.
		if (isRead == 1) {
			holder.mark.setVisibility(View.GONE);
		} else {
			holder.mark.setVisibility(View.VISIBLE);
		}

		// Only type 84 sets picUrl, so the picture is hidden for every other type.
		if (TextUtils.isEmpty(picUrl)) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(picUrl, holder.img,
					EyuApplication.defaultOptions(R.drawable.announcement_def));
		}

		// Score rows replace the look-detail link with the subject list. createScoreLayout
		// rebuilds that list on each bind, so a recycled holder never shows another row's scores.
		if (type == 9) {
			holder.lookdetail.setVisibility(View.GONE);
			if (appResultSubjectLists != null
					&& appResultSubjectLists.size() > 0) {
				holder.scoreDetail.setVisibility(View.VISIBLE);
				createScoreLayout(appResultSubjectLists, holder.scoreDetail);
				isScoreClick = false;
			} else {
				holder.scoreDetail.setVisibility(View.GONE);
				isScoreClick = true;
			}
		} else {
			holder.lookdetail.setVisibility(View.VISIBLE);
			holder.scoreDetail.setVisibility(View.GONE);
		}
		final boolean isScoreClick = this.isScoreClick; // this row's value for its click handlers

		final String types = message.getSubType();
		// With a "key,id" subtype, only key "0" opens the sender's contact page. Any subtype
		// without a comma, including an empty one, opens it as well. The name is read from the
		// view when the click happens.
		holder.appIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(types) && types.contains(",")) {
					String msg_type[] = types.split(",");
					String type_key = msg_type[0];
					if (type_key.equals("0")) {
						Contact contact = new Contact();
						contact.setPersonId(message.getFromId());
						contact.setName(holder.name.getText().toString());
						AddressBookUtil.gotoSpatial(context, contact);
					}
				} else {
					Contact contact = new Contact();
					contact.setPersonId(message.getFromId());
					contact.setName(holder.name.getText().toString());
					AddressBookUtil.gotoSpatial(context, contact);
				}

			}
		});
		// Read once per bind and captured by the type 8 and 28 click handlers.
		final String notifyId = getKeyValue(content, "classnotificationid");
		// Each type opens its own detail screen and records a statistics event. Only type 84 marks
		// the message read in memory and in the database before opening.
		holder.layoutMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 84) {
					//更新状态
					message.setReadTime(System.currentTimeMillis());
					message.setState(1);
					updateMsgReadStatus(message);

					// Stores the tapped position in preferences under "notify_index".
					EyuPreference.I().putInt("notify_index", position);
					Zhxy zhxy = new Gson().fromJson(content, Zhxy.class);
					String msgId = zhxy.getNotice().getNoticeMsgId();
					Log.d("T9", " msgId = " + msgId);
					if (!TextUtils.isEmpty(msgId)) {
						String self_sender = message.getSubTypeName();
						Log.d("T9", " self = " + message.getSubTypeName());
						Intent intent = new Intent(context,
								ClassNotifyBoxDetailActivity.class);
						// msgId must be a decimal integer; Integer.valueOf throws
						// NumberFormatException for any other non-empty text.
						intent.putExtra("id", Integer.valueOf(msgId));
						// self_sender is true only when the subtype name equals "self".
						intent.putExtra(
								"self_sender",
								!TextUtils.isEmpty(self_sender)
										&& self_sender.equals("self") ? true
										: false);
						intent.putExtra("from_into", 2);
						context.startActivity(intent);
						notifyStatistics("action_notice_new_class");
					} else {// 无消息id时打开网页详情

						Intent intent = new Intent(context,
								X5BrowserActivity.class);
						intent.putExtra("title", "详情");
						intent.putExtra("isExciting", false);
						// With no message id, the notice's own web URL is shown in the in-app
						// browser.
						String url = zhxy.getNotice().getAppMessageUrl();
						intent.putExtra("url", url);
						context.startActivity(intent);
						notifyStatistics("action_notice_detail");
					}

				} else if (type == 19) {
					Intent intent = new Intent(context,
							SchoolNofityActivity.class);
					intent.putExtra("message", message);
					context.startActivity(intent);
					notifyStatistics("action_notice_school");
				} else if (type == 28) {
					// Types 28 and 8 both pass the class notification id read at bind time. Type
					// 28 also sends the whole message; type 8 sends the raw JSON content.
					Intent intent = new Intent(context,
							ClassNotifyDetailActivity.class);
					intent.putExtra("from_type", 0);
					intent.putExtra("id", notifyId);
					intent.putExtra("message", message);
					context.startActivity(intent);
					notifyStatistics("action_notice_class");
				} else if (type == 8) {
					Intent intent = new Intent(context,
							AppClassDetailActivity.class);
					intent.putExtra("id",
							notifyId);
					intent.putExtra("content", content);
					context.startActivity(intent);

					notifyStatistics("action_notice_class");
				} else if (type == 9) {
					// Opens the score detail only when this row had no scores (see isScoreClick).
					// Otherwise the click does nothing.
					if (isScoreClick) { // only scanning no score list

						// Builds a minimal score record from the message JSON, holding only the
						// score id and the title.
						AppResultScore item = new AppResultScore();
						Intent intent = new Intent(
								context,
								ResultDetailActivity.class);
						item.setScoreviewid(getKeyValue(content, "scoreid"));
						item.setTitle(getKeyValue(content, "title"));
						intent.putExtra("appResultScore", item);
						context.startActivity(intent);
						notifyStatistics("action_notice_score");
					}
				}
			}
		});

		holder.layoutMain
				.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						// Returning true consumes the long press, so the row's click handler does
						// not also fire.
						delHistoryDialog(message);
						return true;
					}
				});

		// Follows the same type dispatch as the row click. The only difference is that opening a
		// type 84 notice that has a message id records no statistics event here.
		holder.lookdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == 84) {
					//更新状态
					message.setReadTime(System.currentTimeMillis());
					message.setState(1);
					updateMsgReadStatus(message);

					EyuPreference.I().putInt("notify_index", position);
					Zhxy zhxy = new Gson().fromJson(content, Zhxy.class);
					String msgId = zhxy.getNotice().getNoticeMsgId();
					Log.d("T9", " msgId = " + msgId);
					if (!TextUtils.isEmpty(msgId)) {
						String self_sender = message.getSubTypeName();
						Log.d("T9", " self = " + message.getSubTypeName());
						Intent intent = new Intent(context,
								ClassNotifyBoxDetailActivity.class);
						intent.putExtra("id", Integer.valueOf(msgId));
						intent.putExtra(
								"self_sender",
								!TextUtils.isEmpty(self_sender)
										&& self_sender.equals("self") ? true
										: false);
						intent.putExtra("from_into", 2);
						context.startActivity(intent);
					} else {// 无消息id时打开网页详情

						Intent intent = new Intent(context,
								X5BrowserActivity.class);
						intent.putExtra("title", "详情");
						intent.putExtra("isExciting", false);
						String url = zhxy.getNotice().getAppMessageUrl();
						intent.putExtra("url", url);
						context.startActivity(intent);
						notifyStatistics("action_notice_detail");
					}

				} else if (type == 19) {
					Intent intent = new Intent(context,
							SchoolNofityActivity.class);
					intent.putExtra("message", message);
					context.startActivity(intent);
					notifyStatistics("action_notice_school");
				} else if (type == 28) {
					Intent intent = new Intent(context,
							ClassNotifyDetailActivity.class);
					intent.putExtra("from_type", 0);
					intent.putExtra("id", notifyId);
					intent.putExtra("message", message);
					context.startActivity(intent);
					notifyStatistics("action_notice_class");
				} else if (type == 8) {
					Intent intent = new Intent(context,
							AppClassDetailActivity.class);
					intent.putExtra("id",
							notifyId);
					intent.putExtra("content", content);
					context.startActivity(intent);

					notifyStatistics("action_notice_class");
				} else if (type == 9) {
					if (isScoreClick) { // only scanning no score list

						AppResultScore item = new AppResultScore();
						Intent intent = new Intent(context, ResultDetailActivity.class);
						item.setScoreviewid(getKeyValue(content, "scoreid"));
						item.setTitle(getKeyValue(content, "title"));
						intent.putExtra("appResultScore", item);
						context.startActivity(intent);
						notifyStatistics("action_notice_score");
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * Every event is sent under the name "action_notice"; the caller's string is carried as the
	 * "type" attribute.
	 */
	private void notifyStatistics(String type) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("type", type);
		UmengEvent.addEvent(context, "action_notice", map);
	}

	/**
	 * 通知成绩
	 */
	private void createScoreLayout(List<AppResultSubjectList> scoreList,
			LinearLayout root) {
		// Each subject row gets a 10dp margin on the left, right and bottom, converted to pixels
		// for the current screen density.
		int margin = DisplayUtil.dip2px(context, 10);
		LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		childLp.leftMargin = margin;
		childLp.bottomMargin = margin;
		childLp.rightMargin = margin;

		// The old children are cleared first because the holder's container may still hold a
		// previous row's subjects; for example, a recycled row that showed 3 subjects and is bound
		// to 2 ends with 2.
		if (root != null && root.getChildCount() > 0) {
			root.removeAllViews();
		}
		for (int i = 0; i < scoreList.size(); i++) {
			root.addView(createSingeScoreView(scoreList.get(i)), childLp);
		}

	}

	/**
	 * Inflates one subject-and-score line, with the score drawn in a fixed color.
	 */
	private View createSingeScoreView(AppResultSubjectList resultSubjec) {
		View scoreResultItem = LayoutInflater.from(context).inflate(
				R.layout.notify_socre_result_item, null);
		TextView subjectView = (TextView) scoreResultItem
				.findViewById(R.id.subject_title);
		TextView scoreView = (TextView) scoreResultItem
				.findViewById(R.id.subject_score);
		subjectView.setText(resultSubjec.getName());
		scoreView.setText(resultSubjec.getScore());
		scoreView.setTextColor(0xfffd9c9f);
		return scoreResultItem;
	}

	/**
	 * 删除消息提示
	 *
	 */
	private void delHistoryDialog(final Message message) {
		// The dialog shows only the custom delete view, because title, message and divider are all
		// set to null. Tapping delete dismisses the dialog before DeleteTask starts.
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.msg_del_dialog_view, null);
		TextView del_tv = (TextView) view.findViewById(R.id.del_tv);
		del_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				new DeleteTask().execute(message);
			}
		});

		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null).withDividerColor(null)
				.show();
	}

	// 根据消息表更新历史表中通知的最新内容
	private void updateHistoryTable(Message message) {
		// Called after the message row is deleted, so the newest-notice query below no longer
		// returns it.
		if (message == null)
			return;
		String content = "";
		String currentUserType = EyuPreference.I().getUserType();
		List<Integer> inValues = new ArrayList<Integer>();
		inValues.clear();
		inValues.add(8);
		inValues.add(28);
		inValues.add(9);
		inValues.add(19);
		inValues.add(84);

		DaoSession daoSession = EyuApplication.I.getDaoSession();
		MessageDao messageDao = daoSession.getMessageDao();
		QueryBuilder<Message> mQb = messageDao.queryBuilder();
		// Takes the content of the newest message across the five notice types shown by this
		// adapter.
		mQb.where(MessageDao.Properties.Type.in(inValues));
		mQb.orderDesc(MessageDao.Properties.CreateTime);
		List<Message> tempList = mQb.list();

		if (tempList != null && tempList.size() > 0) {
			Message firstMsg = tempList.get(0);
			content = firstMsg.getContent();
		} else {
			// With no notices left, a fixed prompt is used instead. Parents and students get the
			// variant that also mentions scores. The user type must be non-null here.
			if (!currentUserType.equals(UserType.PARENT.toString())
					&& !currentUserType.equals(UserType.STUDENT.toString())) {
				content = "点击查看班级、学校等通知";
			} else {
				content = "点击查看班级、成绩、学校等通知";
			}

		}

		if (!TextUtils.isEmpty(content)) {
			HistoryDao historyDao = daoSession.getHistoryDao();
			// The history table holds Message entities, so its query reuses MessageDao's
			// properties. Only the first row of type 16 is updated.
			QueryBuilder<Message> mHistoryQb = historyDao.queryBuilder();
			mHistoryQb.where(MessageDao.Properties.Type
					.in(16));
			List<Message> historyMsg = mHistoryQb.list();

			if (historyMsg != null && historyMsg.size() > 0) {
				Message firstMsg = historyMsg.get(0);

				// 需要改变的字段
				firstMsg.setContent(content);
				// Only these fixed texts set subType to "16". Real notice content leaves the
				// history row's subType as it was.
				if (!TextUtils.isEmpty(content)
						&& content.equals("点击查看消息内容")
						|| !TextUtils.isEmpty(content)
						&& content
								.equals("点击查看班级、成绩、学校等通知")
						|| !TextUtils.isEmpty(content)
						&& content.equals("点击查看班级、学校等通知")) {
					firstMsg.setSubType("16");
				}

				historyDao.update(firstMsg);
			}

		}
	}

	/**
	 * Builds display options cached in memory and on disk that honor EXIF orientation, decode as
	 * RGB_565, and fall back to the school notice icon for empty or failed URIs.
	 */
	public static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.showImageForEmptyUri(R.drawable.ico_school_notify);
		builder.showImageOnFail(R.drawable.ico_school_notify);
		builder.bitmapConfig(Bitmap.Config.RGB_565);
		return builder.build();
	}

	/**
	 * Returns the key's string value, or "" when it is missing or empty. An empty input or one
	 * that is not JSON is returned unchanged; for example, content "hello" throws JSONException
	 * and "hello" comes back, so a plain-text message shows its raw text as title and body.
	 */
	private String getKeyValue(String params, String key) {
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					String str = jsonObject.optString(key);
					return TextUtils.isEmpty(str) ? "" : str;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	private String getSubject(String params, String key) {
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					JSONArray subject = jsonObject.optJSONArray(key);
					if (subject != null && subject.length() != 0) {
						String str = subject.optString(0);
						return str;
					} else {
						return " ";
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return " ";
	}

	/**
	 * Behaves exactly like getKeyValue; score rows use it to read the sender name.
	 */
	private String getSenderName(String params, String key) {
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					String str = jsonObject.optString(key);
					return TextUtils.isEmpty(str) ? "" : str;
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * Maps each element of the JSON array to a name and score pair, keeping the array order. A
	 * missing array, empty input or content that fails to parse yields an empty list, never null.
	 */
	private List<AppResultSubjectList> getResultList(String params, String key) {
		List<AppResultSubjectList> appResultSubjectLists = new ArrayList<>();
		if (!TextUtils.isEmpty(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject != null) {
					JSONArray subjectArray = jsonObject.optJSONArray(key);
					if (subjectArray != null) {
						for (int i = 0; i < subjectArray.length(); i++) {
							JSONObject jObject = subjectArray.optJSONObject(i);
							AppResultSubjectList appResultSubjectList = new AppResultSubjectList();
							appResultSubjectList.setName(jObject
									.optString("name"));
							appResultSubjectList.setScore(jObject
									.optString("score"));
							appResultSubjectLists.add(appResultSubjectList);
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return appResultSubjectLists;
	}

	// 是否包含Html
	public static boolean contentIsHtml(String string) {
		if (TextUtils.isEmpty(string)) {
			return false;
		} else {
			if (string.contains("<") && string.contains("</")) {
				return true;
			} else {
				return false;
			}
		}

	}

	// 若content为HTML，去掉HTML标签
	public static String delHTMLTag(String htmlStr) {
		// Script and style blocks are removed whole before the generic tag pass, which would
		// otherwise strip only their tags and leave their inner text behind. htmlStr must be
		// non-null.
		Pattern p_script = Pattern.compile(REGEX_SCRIPT, Pattern.CASE_INSENSITIVE);
        String s = p_script.matcher(htmlStr).replaceAll("");
		Pattern p_style = Pattern.compile(REGEX_STYLE, Pattern.CASE_INSENSITIVE);
        s = p_style.matcher(s).replaceAll("");
		Pattern p_html = Pattern.compile(REGEX_HTML, Pattern.CASE_INSENSITIVE);
        s = p_html.matcher(s).replaceAll("");
		// All whitespace is removed rather than collapsed; for example, "<p>a b</p>" becomes "ab".
		Pattern p_space = Pattern.compile(REGEX_SPACE, Pattern.CASE_INSENSITIVE);
        s = p_space.matcher(s).replaceAll("");
        return s.trim();
	}

	/**
	 * Deletes one message locally and on the server, then drops it from the adapter's list.
	 */
	private class DeleteTask extends AsyncTask<Message, Integer, Boolean> {
		/**
		 * Set by doInBackground so onPostExecute can remove that same object from the list.
		 */
		Message message = null;

		@Override
		protected Boolean doInBackground(Message... params) {
			Boolean b = false;
			// With no argument the result stays false, and onPostExecute then changes nothing.
			if (params == null || params.length == 0) {

			} else {
				message = params[0];
				DaoSession daoSession = EyuApplication.I.getDaoSession();
				MessageDao messageDao = daoSession.getMessageDao();
				// The database row is deleted before updateHistoryTable runs so that the history
				// summary is rebuilt without this message. The server-side delete comes last,
				// using the user's person id and login platform code.
				messageDao.deleteByKey(message.getId());

				updateHistoryTable(message);
				MessageBoxManager boxManager = new MessageBoxManager();
				boxManager.delReciveMessage(message.getMsgId(), user.getPersonid(), user.getLoginPlatformCode());

				b = true;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Removes the same instance that was deleted from the database, refreshes the list,
			// and asks EventBus subscribers to update the history table.
			if (result) {
				if (messages != null && message != null) {
					messages.remove(message);
				}
				notifyDataSetChanged();
				Bundle bundle = new Bundle();
				bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
				bundle.putString("operate", "update");
				bundle.putString("table",
						"history");
				EventBus.getDefault().post(bundle);
			}
		}
	}

	/**
	 * Marks as read the type 84 message with the same msgId whose state is 0 or null. greenDAO's
	 * unique() expects at most one such row. If that message is already read, nothing changes but
	 * the history refresh bundle is still posted.
	 */
	public void updateMsgReadStatus(Message item) {
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		MessageDao messageDao = daoSession.getMessageDao();
		QueryBuilder<Message> qb = messageDao.queryBuilder();

		qb.where(MessageDao.Properties.Type.eq(84),
				MessageDao.Properties.MsgId.eq(item.getMsgId()));
		qb.where(qb.or(MessageDao.Properties.State.eq(0),
				MessageDao.Properties.State.isNull()));
		Message message = qb.unique();
		if (message != null) {
			message.setReadTime(System.currentTimeMillis());
			message.setState(1);
			messageDao.updateInTx(message);
			notifyDataSetChanged();
		}

		Bundle bundle = new Bundle();
		bundle.putString("broadcast", "net.cylalix.app.eyu.broadcast.MsgPush");
		bundle.putString("operate", "update");
		bundle.putString("table", "history");
		EventBus.getDefault().post(bundle);
	}
}
