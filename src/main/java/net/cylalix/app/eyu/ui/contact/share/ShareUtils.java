/*
 * Shares a local file, an existing netdisk resource or a link with in-app contacts and groups over
 * the Tencent IM SDK, and shares articles to QQ, QZone, WeChat and Moments through ShareSDK. A
 * getInstance overload fixes type and the recipient lists, then showShareDialog or
 * showResourceShareDialog asks for confirmation and an optional leave message. A local file is
 * matched by MD5 against the persisted shareFidList, sent as an IM image, or uploaded, registered
 * as a netdisk resource and then sent. Successful paths end in sendShareMsg or sendMessageForImg,
 * which post the IM messages, open the chat and finish the selection screens. The upload stages
 * pass state through the fields imagepath, etMessageContent, mLoading, uploadFid and
 * mResourceBean, while the static third-party helpers pass imagePath from download to
 * shareThirdApp.
 */
package net.cylalix.app.eyu.ui.contact.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mob.MobSDK;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.cylalix.app.ui.BaseActivity;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.event.EventBus;

import edu.whty.net.article.models.OperateItem;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.EyuPreference;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.db.Group;
import net.cylalix.app.eyu.db.GroupDao;
import net.cylalix.app.eyu.db.HistoryDao;
import net.cylalix.app.eyu.db.Message;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.http.async.AsyncTask;
import net.cylalix.app.eyu.im.IMConnectorManager;
import net.cylalix.app.eyu.im.MessageIdHelper;
import net.cylalix.app.eyu.im.common.Constant;
import net.cylalix.app.eyu.im.filter.NetMessageData;
import net.cylalix.app.eyu.im.task.UserMsgTask;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.CmsUploadFileManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.tim.presentation.event.MessageEvent;
import net.cylalix.app.eyu.tim.timApp.model.CustomMessage;
import net.cylalix.app.eyu.tim.timApp.model.ImageMessage;
import net.cylalix.app.eyu.tim.timApp.model.TextMessage;
import net.cylalix.app.eyu.tim.timApp.ui.ChatActivity;
import net.cylalix.app.eyu.ui.addressbook.ChooseContactActivity;
import net.cylalix.app.eyu.ui.addressbook.SelectManager;
import net.cylalix.app.eyu.ui.archives.utils.CompressImage;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.netdisk.bean.ResourcesBean;
import net.cylalix.app.eyu.ui.work.WorkExtraUtil;
import net.cylalix.app.eyu.utils.FileUtil;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.ImageFile;
import net.cylalix.app.eyu.utils.ImageUtil;
import net.cylalix.app.eyu.utils.JSONUtils;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.NetWorkUtil;
import net.cylalix.app.eyu.utils.ToastUtil;
import net.cylalix.app.eyu.utils.UmengEvent;
import net.cylalix.app.eyu.utils.productFlavorsStringAction;
import net.cylalix.app.eyu.widget.RoundedImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUtils {
	/**
	 * Values of type, which select the recipients: SHARE_CONTACT addresses mJoinList, SHARE_GROUP
	 * the single groupId contact, and SHARE_GROUPS both lists; SHARE_OTHER is what sendShareMsg
	 * passes to address the groups list alone as group conversations.
	 */
	public static final int SHARE_CONTACT = 0;
	public static final int SHARE_GROUP = 1;
	public static final int SHARE_GROUPS = 2;
	public static final int SHARE_OTHER = 3;
	public static final int SHARE_MESSAGE = 4;

	public static final int SHARE_CREATE_GROUP_FOR_SCHOOL = 5;
	/**
	 * Used both as a plain Context and cast to BaseActivity for showDialog, dismissdialog and
	 * finish, so the upload and send paths need an instance built with a BaseActivity.
	 */
	private Context mContext;
	private String imageUri;
	private JyUser mUser;
	OnShareEndListener onShareEndListener;
	/**
	 * The target group held as a Contact; its getPersonId() is the group id used for the IM group
	 * conversation and for the local Group lookup in getIsOpen.
	 */
	private Contact groupId;
	private List<Contact> mJoinList;
	private List<Contact> groups;
	/**
	 * Filled by getIsOpen from the local Group table and copied into the image Message record; it
	 * stays false when no group row matches or the instance was not built for a group.
	 */
	private boolean isOpen = false;
	public boolean isJump = true;// 分享到个人和群之后是否跳转到聊天界面，默认跳转到聊天界面
	/**
	 * Set by showShareDialog when the picked file has an image extension; once it is true, the
	 * confirm button sends an IM image message instead of uploading the file.
	 */
	public boolean isSharePic = false;
	private static final int TIMELINE_SUPPORTED_VERSION = 553779201;
	/**
	 * Fallback image used for third-party shares whenever ShareBean.imgUrl is empty.
	 */
	private static String shareImageurl = productFlavorsStringAction.shareImageurl;
	/**
	 * Static hand-off between download and shareThirdApp: download writes the fetched local path
	 * here, and the WeChat branches of shareThirdApp and shareThirdAppInner prefer imagePath over
	 * the remote URL. Because these fields are static, the value outlives a single share and
	 * instance.
	 */
	private static String testImageUrl;
	private static Bitmap imageBmp;
	private static String imagePath;

	/**
	 * Bare instance for the share(...) dialogs and the third-party helpers; its recipient fields
	 * stay null, so buildToId returns an empty id and sendShareMessage sends nothing from it.
	 */
	public ShareUtils(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Here the caller picks type directly. Recipient lists may be null, and buildToId and
	 * buildShareName treat that as no recipients.
	 */
	ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, List<Contact> groups, JyUser mUser, int type) {
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.mJoinList = mJoinList;
		this.groups = groups;
		this.mUser = mUser;
		this.type = type;
	}

	/**
	 * SHARE_GROUPS instance holding both contacts and groups, so sendShareMsg sends once to the
	 * contacts and once to the groups.
	 */
	ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, List<Contact> groups, ResourcesBean resourcesBean, JyUser mUser) {
		this.type = SHARE_GROUPS;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.mJoinList = mJoinList;
		this.groups = groups;
		this.mUser = mUser;
		this.mResourceBean = resourcesBean;

	}

	/**
	 * SHARE_CONTACT instance with no resource yet; mResourceBean is filled later by the MD5 match,
	 * by the upload chain, or by showResourceShareDialog.
	 */
	ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser) {
		this.type = SHARE_CONTACT;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.mJoinList = mJoinList;
		this.mUser = mUser;

	}

	/**
	 * Same as the contact constructor but with the resource already known, ready for
	 * showResourceShareDialog or sendShareMsg.
	 */
	ShareUtils(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser, ResourcesBean resourcesBean) {
		this.type = SHARE_CONTACT;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.mJoinList = mJoinList;
		this.mUser = mUser;
		this.mResourceBean = resourcesBean;

	}

	/**
	 * SHARE_GROUP instance. groupId must not be null, because its id is read at once to load the
	 * group's isOpen flag from the local database.
	 */
	ShareUtils(Context mContext, String imageUri, Contact groupId, JyUser mUser) {
		super();
		this.type = SHARE_GROUP;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.groupId = groupId;
		this.mUser = mUser;
		getIsOpen(groupId.getPersonId());
	}

	/**
	 * Group variant with the resource already known; it also loads isOpen straight away, so
	 * groupId must be non-null.
	 */
	ShareUtils(Context mContext, String imageUri, Contact groupId, JyUser mUser, ResourcesBean resourcesBean) {
		super();
		this.type = SHARE_GROUP;
		this.mContext = mContext;
		this.imageUri = imageUri;
		this.groupId = groupId;
		this.mUser = mUser;
		this.mResourceBean = resourcesBean;
		getIsOpen(groupId.getPersonId());
	}

	/**
	 * The factories map one to one onto the constructors, so the overload chosen decides type:
	 * list overloads give SHARE_CONTACT and Contact overloads give SHARE_GROUP.
	 */
	public static ShareUtils getInstance(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser) {
		return new ShareUtils(mContext, imageUri, mJoinList, mUser);
	}

	public static ShareUtils getInstance(Context mContext, String imageUri, List<Contact> mJoinList, JyUser mUser,
			ResourcesBean resourcesBean) {
		return new ShareUtils(mContext, imageUri, mJoinList, mUser, resourcesBean);
	}

	public static ShareUtils getInstance(Context mContext, String imageUri, Contact groupId, JyUser mUser) {
		return new ShareUtils(mContext, imageUri, groupId, mUser);
	}
	public static ShareUtils getInstance(Context mContext, String imageUri, Contact groupId, JyUser mUser, ResourcesBean resourcesBean) {
		return new ShareUtils(mContext, imageUri, groupId, mUser, resourcesBean);
	}

	
	/**
	 * With an empty imageUri, showShareDialog shows no dialog for this instance; the resource is
	 * shared through showResourceShareDialog or sendShareMsg instead.
	 */
	public static ShareUtils getInstance(Context mContext, List<Contact> mJoinList, List<Contact> groups, ResourcesBean resourcesBean, JyUser mUser) {
		return new ShareUtils(mContext, "", mJoinList, groups,resourcesBean, mUser);
	}


	/**
	 * Upload-flow state: imagepath is the resolved local file, and etMessageContent is the leave
	 * message captured at confirm time and read again after the asynchronous upload. mLoading
	 * gates upLoadResFile and upLoadResToNetdisk, and uploadFid keeps the server resource id for
	 * the bean built in UploadCloudListener.
	 */
	private String imagepath;
	private String etMessageContent = "";
	boolean mLoading = false;
	int type;
	ResourcesBean mResourceBean;
	private String uploadFid;
	/**
	 * Static cache of files already uploaded, persisted per user under personId + "_shareFidList".
	 * showShareDialog reloads it and UploadCloudListener appends to it and saves it, so a file
	 * with the same MD5 is later shared without a second upload.
	 */
	public static ArrayList<ResourcesBean> shareFidList = new ArrayList<>();

	public void showShareDialog() {
		// The per-share fields are reset first, so a reused instance does not send an earlier file
		// or message.
		imagepath = "";
		etMessageContent = "";
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mContext);
		View view =  View.inflate(mContext,R.layout.resource_share_tips_dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView fileName = (TextView) view.findViewById(R.id.fileName);
		TextView fileExt = (TextView) view.findViewById(R.id.des1);
		TextView fileSize = (TextView) view.findViewById(R.id.des2);
		final EditText editText = (EditText) view.findViewById(R.id.et_content);
		RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.photo);
		ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);

		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);

		title.setText("分享给" + buildShareName());
		// A content: URI is resolved to a file path through MediaStore. When that lookup fails the
		// path becomes null and no dialog is shown.
		if ( imageUri.startsWith("content:")) {
			imageUri = getRealPathFromUri(mContext, imageUri);
		}
		imagepath = imageUri;
		// The whole dialog, including its buttons and show(), sits inside this check, so an empty
		// path produces no dialog at all.
		if (!TextUtils.isEmpty(imagepath)) {
			ImageLoader.getInstance().displayImage(
					"file://" + imagepath, img_thumb, EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));
			File file = new File(imagepath);
			String strfileName = file.getName();
			String strfileExt = FileUtil.getExtensionName(strfileName);
			Long fileLengh = file.length();
			// Video extensions show the thumbnail with a play badge. The comparison is exact and
			// lowercase, so "MP4" falls through to the later branches.
			if (strfileExt.equals("mp4") || strfileExt.equals("avi") || strfileExt.equals("rmvb")
					|| strfileExt.equals("rm") || strfileExt.equals("asf") || strfileExt.equals("mpg")
					|| strfileExt.equals("mpeg") || strfileExt.equals("wmv") || strfileExt.equals("mkv")
					|| strfileExt.equals("vob")) {
				relativeLayout.setVisibility(View.GONE);
				img_thumb.setVisibility(View.VISIBLE);
				img_play.setVisibility(View.VISIBLE);
				if(!TextUtils.isEmpty(imagepath)){
					ImageLoader.getInstance().displayImage("file://" + imagepath, img_thumb);
				}
			} else {
				if (strfileExt.equals("png") || strfileExt.equals("bmp") || strfileExt.equals("gif")
						|| strfileExt.equals("jpg") || strfileExt.equals("jpeg") || strfileExt.equals("tiff")) {
					// Image files also set isSharePic, which changes what the confirm button does.
					relativeLayout.setVisibility(View.GONE);
					img_thumb.setVisibility(View.VISIBLE);
					img_play.setVisibility(View.GONE);
					isSharePic = true;
					ImageLoader.getInstance().displayImage(
							"file://" + imagepath, img_thumb, EyuApplication.defaultOptions(R.drawable.netdisk_resources_video_unread));
				} else {
					// Any other file shows its name, its extension, an icon chosen by
					// getResourceIcon and a size formatted from File.length(), which is 0 for a
					// missing file.
					relativeLayout.setVisibility(View.VISIBLE);
					fileName.setText(strfileName);
					fileExt.setText(strfileExt);
					imageView.setImageResource(getResourceIcon(strfileExt));
					fileSize.setText(WorkExtraUtil.formetFileSize(fileLengh.longValue()));
				}
			}
			// Reloads the persisted list of earlier uploads for the current user. The static list
			// is cleared first, so entries from an earlier load do not linger when nothing is
			// stored.
			Serializable serializable = EyuApplication.I.readObject(EyuPreference.I().getPersonId() + "_shareFidList");
			shareFidList.clear();
			if(null != serializable){
				shareFidList = (ArrayList<ResourcesBean>) serializable;
			}
			Button leftBtn = (Button) view.findViewById(R.id.report_view);
			Button right = (Button) view.findViewById(R.id.report_exit);
			leftBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
				}
			});
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
					// The dialog is dismissed before any work. The trimmed leave message is kept
					// in etMessageContent because the upload path reads it only after the server
					// round trips.
					etMessageContent = editText.getText().toString().trim();
					int ShareFileSize = shareFidList.size();
					// MD5 match against earlier uploads: the first entry whose stored hash equals
					// this file's hash becomes mResourceBean and is sent at once, skipping
					// compression and upload.
					if(shareFidList.size() > 0 ){
						File file = new File(imagepath);
						String fileMd5 = FileUtil.getFileMD5(file);
						for (int i = 0; i < ShareFileSize; i++) {
							if(shareFidList.get(i).getFileMd5().equals(fileMd5)){
								mResourceBean = shareFidList.get(i);
								sendShareMsg(etMessageContent);
								return;
							}
						}
					
					}
 					// Pictures are not uploaded to the netdisk. The file is compressed, re-encoded
 					// as JPEG into a fresh file named by the current time in the app image folder,
 					// and sent as an IM image message by sendMessageForImg.
 					if (isSharePic) {
						String tempSinglePath = CompressImage.compressedImagePath(imagepath);
						ImageFile imgFile = new ImageFile(tempSinglePath);
						Bitmap bmp = imgFile.getBitmapSample(-1,1024*1024);
						tempSinglePath = LocalFileControl.getInstance(mContext).getIMGPath()+File.separator
								+System.currentTimeMillis()+".jpg";
						imgFile.writeBitmapToFile(bmp, tempSinglePath, Bitmap.CompressFormat.JPEG, 50*1024);
						sendMessageForImg(tempSinglePath, etMessageContent);
						// The bitmap is only needed to write the JPEG, so it is recycled once
						// sendMessageForImg has taken the file path.
						if(bmp != null && !bmp.isRecycled()){
							bmp.recycle();
						}
					}else{
						// Other files go through upLoadFiles, which checks the network before the
						// upload chain starts.
						upLoadFiles();
					}
				}
			});
			// Title, message and divider are set to null so the builder shows only the inflated
			// custom view.
			dialogBuilder.setCustomView(view);
			dialogBuilder.withTitle(null).withMessage(null);
			dialogBuilder.withTitle(null).withMessage(null)
					.withDividerColor(null).show();
			dialogBuilder.setCancelable(false);
		}
	}



	/**
	 * Reads the MediaStore DATA column of the first row for the given content URI. It returns null
	 * when the query yields no cursor or no rows, or when the column is missing, because
	 * getColumnIndexOrThrow throws IllegalArgumentException. The finally block closes the cursor
	 * on every path, including the early returns.
	 */
	public static String getRealPathFromUri(Context context, String contentUri) {
		Uri uri = Uri.parse(contentUri);
		Cursor cursor = null;
		try {
			String[] proj = {MediaStore.Images.Media.DATA};
			cursor = context.getContentResolver().query(uri, proj, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return null;
			}
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			return cursor.getString(column_index);
		} catch (IllegalArgumentException e) {
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void showResourceShareDialog(ResourcesBean mResourceBean) {
		// Shows the same confirm layout for a resource that already exists on the server, so
		// confirming sends it directly with no upload. The bean is kept in mResourceBean for
		// sendShareMsg.
		this.mResourceBean = mResourceBean;
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder
				.getInstance(mContext);
		View view =  View.inflate(mContext,R.layout.resource_share_tips_dialog_view, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView fileName = (TextView) view.findViewById(R.id.fileName);
		TextView fileExt = (TextView) view.findViewById(R.id.des1);
		TextView fileSize = (TextView) view.findViewById(R.id.des2);
		final EditText editText = (EditText) view.findViewById(R.id.et_content);
		RoundedImageView imageView = (RoundedImageView) view.findViewById(R.id.photo);
		ImageView img_thumb = (ImageView) view.findViewById(R.id.img_thumb);
		ImageView img_play = (ImageView) view.findViewById(R.id.img_play);
		
		RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.office_layout);
		
		title.setText("分享给" + buildShareName());
		if (mResourceBean != null) {
			String file_ext = mResourceBean.getFileExt();
			String format = mResourceBean.getFormat();
			// Format "0" marks a link resource, which is what ShareDialog's contacts entry builds.
			// Only the title and a link icon are shown; the extension and size are hidden.
			if (!TextUtils.isEmpty(format) && format.equals("0")) {
            	relativeLayout.setVisibility(View.VISIBLE);
            	fileName.setText(mResourceBean.getTitle());
    			fileExt.setVisibility(View.GONE);
    			fileSize.setVisibility(View.GONE);
    			imageView.setImageResource(R.drawable.icon_work_extra_link);
     		}else if (file_ext.equals("mp4") || file_ext.equals("avi") || file_ext.equals("rmvb")
					|| file_ext.equals("rm") || file_ext.equals("asf") || file_ext.equals("mpg")
					|| file_ext.equals("mpeg") || file_ext.equals("wmv") || file_ext.equals("mkv")
					|| file_ext.equals("vob")) {
				relativeLayout.setVisibility(View.GONE);
				img_thumb.setVisibility(View.VISIBLE);
				img_play.setVisibility(View.VISIBLE);
				// Video thumbnails come from the bean's thumbnail URL and load only when one is
				// set; the play badge shows either way.
				if(!TextUtils.isEmpty(mResourceBean.getThumbnailUrl())){
					ImageLoader.getInstance().displayImage(mResourceBean.getThumbnailUrl(), img_thumb);
				}
			} else {
				if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif")
						|| file_ext.equals("jpg") || file_ext.equals("jpeg") || file_ext.equals("tiff")) {
					relativeLayout.setVisibility(View.GONE);
					img_thumb.setVisibility(View.VISIBLE);
					img_play.setVisibility(View.GONE);
					// Images prefer the dedicated thumbnail URL and fall back to the full download
					// URL, with Glide caching on disk under DiskCacheStrategy.ALL.
					if(!TextUtils.isEmpty(mResourceBean.getImageThumbnailUrl())){
						Glide.with(mContext).load(mResourceBean.getImageThumbnailUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_thumb);
					}else{
						Glide.with(mContext).load(mResourceBean
								.getDownUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(img_thumb);
					}
				} else {
					relativeLayout.setVisibility(View.VISIBLE);
					fileName.setText(mResourceBean.getTitle());
					fileExt.setText(mResourceBean.getFileExt());
					imageView.setImageDrawable(mContext.getResources().getDrawable(mResourceBean.getResourceIcon()));
					// Size is shown only for a positive length, so a bean built without a length
					// leaves the size field as laid out.
					if(mResourceBean.getFileLength()>0) {
						fileSize.setText(WorkExtraUtil.formetFileSize(mResourceBean.getFileLength()));
					}
				}
			}
		}
		
		final Button leftBtn = (Button) view.findViewById(R.id.report_view);
		final Button right = (Button) view.findViewById(R.id.report_exit);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
				// The leave message is read when the button is pressed and passed straight
				// through. Unlike showShareDialog, it is not stored in etMessageContent.
				sendShareMsg(editText.getText().toString().trim());

			}
		});
		dialogBuilder.setCustomView(view);
		dialogBuilder.withTitle(null).withMessage(null);
		dialogBuilder.withTitle(null).withMessage(null)
				.withDividerColor(null).show();
		dialogBuilder.setCancelable(false);
	}

	/**
	 * Maps an extension to a drawable after lowercasing it, so "DOCX" and "docx" both give the doc
	 * icon. Unknown or empty extensions get the generic icon, and a null extension throws on
	 * toLowerCase.
	 */
	public int getResourceIcon(String fileExt) {
		int icon;
		String file_ext = fileExt.toLowerCase();
		if (file_ext.equals("doc") || file_ext.equals("docx")) {
			icon = R.drawable.icon_work_extra_doc;
		} else if (file_ext.equals("ppt") || (file_ext.equals("pptx"))) {
			icon = R.drawable.icon_work_extra_ppt;
		} else if (file_ext.equals("xls") || (file_ext.equals("xlsx"))) {
			icon = R.drawable.icon_work_extra_xls;
		} else if (file_ext.equals("mp3")) {
			icon = R.drawable.icon_work_extra_audio;
		} else if (file_ext.equals("mp4") || file_ext.equals("avi")) {
			icon = R.drawable.icon_work_extra_video;
		} else if (file_ext.equals("pdf")) {
			icon = R.drawable.icon_work_extra_pdf;
		} else if (file_ext.equals("png") || file_ext.equals("bmp") || file_ext.equals("gif") || file_ext.equals("jpg")
				|| file_ext.equals("jpeg")) {
			icon = R.drawable.icon_work_extra_image;
		} else if (file_ext.equals("txt")) {
			icon = R.drawable.icon_work_extra_txt;
		} else if (file_ext.equals("html")) {
			icon = R.drawable.icon_work_extra_html;
		} else if (file_ext.equals("tir")) {
			icon = R.drawable.icon_work_extra_courseware;
		} else {
			icon = R.drawable.icon_work_extra_other;
		}
		return icon;
	}

	/**
	 * Builds the recipient text for the dialog title, with "、" between names. SHARE_CONTACT lists
	 * mJoinList and SHARE_GROUP gives the group's name. For every other type, group names come
	 * first and contact names after them, in list order. Example: contacts A and B under
	 * SHARE_CONTACT give "A、B"; empty or null lists give "".
	 */
	private String buildShareName() {
		String s = "";
		if (type == SHARE_CONTACT) {
			if (mJoinList != null && mJoinList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mJoinList.size(); i++) {
					sb.append(mJoinList.get(i).getName());
					if (i != mJoinList.size() - 1) {
						sb.append("、");
					}
				}
				Log.d("T9", " sb name= " + sb.toString());
				s = sb.toString();
			}
		} else if (type == SHARE_GROUP) {
			s = groupId.getName();
		} else {
			StringBuffer sb = new StringBuffer();
			if (groups != null && groups.size() > 0) {
				for (int i = 0; i < groups.size(); i++) {
					sb.append(groups.get(i).getName());
					if (i != groups.size() - 1) {
						sb.append("、");
					}
				}
			}
			if (mJoinList != null && mJoinList.size() > 0) {
				for (int i = 0; i < mJoinList.size(); i++) {
					sb.append(mJoinList.get(i).getName());
					if (i != mJoinList.size() - 1) {
						sb.append("、");
					}
				}
			}

			s = sb.toString();
		}
		return s;
	}

	private void upLoadFiles() {
		// networkType 0 shows the mobile-data warning with continue and cancel buttons, and 1
		// uploads at once. Any other value only shows the offline toast; the progress dialog has
		// not been raised on that path.
		if (NetWorkUtil.networkType(mContext) == 0) {
			final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
			dialogBuilder.withTitle("您正在使用非wifi网络，上传文件会产生流量费用，是否继续上传？").withMessage(null).withDividerColor(null)
					.withButtonLeftText("继续上传").withButtonRightText("取消上传")
					.setButtonLeftClick(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The upload starts before the warning is dismissed; both happen in
							// this one click.
							upLoadFilesinner();
							dialogBuilder.dismiss();
						}
					}).setButtonRightClick(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancelling closes both the warning and the activity's progress
							// dialog.
							dialogBuilder.dismiss();
							((BaseActivity) mContext).dismissdialog();
						}
					}).show();
		} else if (1 == NetWorkUtil.networkType(mContext)) {
			upLoadFilesinner();
		} else {
			Toast.makeText(mContext, R.string.network_offline, Toast.LENGTH_LONG).show();
		}
	}

	private void upLoadFilesinner() {
		// mLoading is raised only here, and upLoadResFile and upLoadResToNetdisk return early
		// without it, so the chain runs only when it is entered through this method.
		if (imagepath.equals("")) {
			ToastUtil.showLongToast(mContext, "请选择需要上传的文件！");
		} else {
			mLoading = true;
			upLoadResFile(imagepath);
		}
	}
	private void upLoadResFile(String currentPath) {
		((BaseActivity) mContext).showDialog();
		if (mLoading == false) {
			((BaseActivity) mContext).dismissdialog();
			return;
		}
		if (TextUtils.isEmpty(currentPath)) {
			((BaseActivity) mContext).dismissdialog();
			ToastUtil.showLongToast(mContext, "资源失败！");
			mLoading = false;
			return;
		}
		File file = new File(currentPath);
		// Office, PDF and text files go to the CMS uploader. Other files also go to CMS unless the
		// user's netdisk uses the other cloud, in which case UploadFileManager handles them.
		// Suffixes are matched case-sensitively, so "a.PDF" takes the second branch.
		if (currentPath.endsWith(".txt") || currentPath.endsWith(".pdf") || currentPath.endsWith(".doc")
				|| currentPath.endsWith(".docx") || currentPath.endsWith(".xls") || currentPath.endsWith(".xlsx")
				|| currentPath.endsWith(".ppt") || currentPath.endsWith(".pptx")) {
			CmsUploadFileManager cmsmanager = new CmsUploadFileManager(file, mUser.getPersonid(),
					new UploadCallback(currentPath));
			cmsmanager.upload2CMS();
		} else {
			if (!mUser.isNetDiskUseBaiduCloud()) {
				CmsUploadFileManager cmsmanager = new CmsUploadFileManager(file, mUser.getPersonid(),
						new UploadCallback(currentPath));
				cmsmanager.upload2CMS();
			} else {
				UploadFileManager manager = new UploadFileManager();
				manager.uploadNetdiskBaiduCloud(file, mUser.getPersonid(), new UploadCallback(currentPath));
			}

		}

	}
	/**
	 * First-stage callback: it hands the raw response body, together with the file path, to
	 * upLoadResToNetdisk, which registers the file as a netdisk resource.
	 */
	class UploadCallback extends RequestCallBack<String> {
		private String currentImgPath;

		public UploadCallback(String currentImgPath) {
			this.currentImgPath = currentImgPath;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String nextPath = currentImgPath;
			// An empty path ends the chain by clearing mLoading without sending anything.
			if (TextUtils.isEmpty(nextPath)) {
				mLoading = false;
			} else {
				upLoadResToNetdisk(nextPath, responseInfo.result);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			((BaseActivity) mContext).dismissdialog();
			// A failure only closes the progress dialog and shows a toast; nothing is retried.
			ToastUtil.showLongToast(mContext, "资源添加失败");
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (isUploading) {
				// Percent computed in long arithmetic: 512 of 2048 bytes gives 25. The value is
				// only logged.
				float progress = current*100l/total;
				Log.d("peng", " progress ="+progress);
			}
		}
	}
	/**
	 * Second stage: the upload response must be JSON holding resourceUrl and md5, and the local
	 * file must still exist; otherwise the share fails with a toast. resourceUrl is kept in
	 * uploadFid and sent as the numeric fid of a new netdisk resource record titled with the file
	 * name. md5 only gates this step and is not sent.
	 */
	private void upLoadResToNetdisk(String currentPath, String result) {
		if (mLoading == false)
			return;
		String resourceId = null;
		String md5 = null;
		File file = new File(currentPath);
		try {
			// A missing key makes getString throw, which leaves resourceId or md5 null and sends
			// the flow to onResUploadFailed below.
			JSONObject jsonObject = new JSONObject(result);
			resourceId = jsonObject.getString("resourceUrl");
			md5 = jsonObject.getString("md5");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (resourceId != null && md5 != null && file.exists()) {
			String res = "外部导入";
			uploadFid = resourceId;
			JSONObject params = new JSONObject();
			try {
				params.put("userId", mUser.getPersonid());
				params.put("userName", mUser.getName());
				params.put("title", file.getName());
				// resourceId must be numeric. Long.valueOf throws otherwise, the catch below
				// reports the failure and nothing is sent.
				params.put("fid", Long.valueOf(resourceId));
				params.put("resForm", "1");
				params.put("resSource", res);
			} catch (Exception e) {
				e.printStackTrace();
				onResUploadFailed();
				return;
			}
			// The create request reports back through UploadCloudListener, which still holds the
			// local path for copying and hashing.
			BaseWebLoadManager manager = new BaseWebLoadManager();
			manager.setOnWebLoadListener(new UploadCloudListener(currentPath));
			manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
		} else {
			onResUploadFailed();
		}
	}
	/**
	 * Third stage: turns the netdisk create response into the ResourcesBean that sendShareMsg
	 * sends, caches that bean for MD5 reuse, and triggers the send.
	 */
	class UploadCloudListener implements AbstractWebLoadManager.OnWebLoadListener<String> {
		private String currentFilePath;

		public UploadCloudListener(String currentPath) {
			currentFilePath = currentPath;
		}

		@Override
		public void OnStart() {
		}

		@Override
		public void OnError(String error) {
			Log.e("wang", "OnError, msg =" + error);
			onResUploadFailed();
		}

		@Override
		public void OnEnd(String result) {
			if (result != null) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only result "000000" counts as success; any other code, a JSONException or a
					// null body goes to onResUploadFailed.
					if (jsonObject.optString("result").equals("000000")) {
						// mLoading is cleared to mark the upload as finished. The progress dialog
						// is raised again for the send, and sendShareMessage dismisses it once it
						// has sent.
						mLoading = false;
						((BaseActivity) mContext).showDialog();
						String contentid = jsonObject.optJSONObject("data").optString("contentId");
						File file = new File(currentFilePath);
						// A non-empty contentId gets a local copy in the resources folder, named
						// by the id plus the file's extension: contentId "77" for "notes.pdf"
						// gives "77.pdf".
						if (!contentid.equals("")) {
							String newfilepath = FileUtil.getResourcesFilePath() + File.separator + contentid + "."
									+ FileUtil.getExtensionName(currentFilePath);
							File newfile = new File(newfilepath);
							FileUtil.copyfile(file, newfile, false);
						}
						// The bean gets the file name as title, the length, contentId as resId,
						// the extension, the fid from the second stage, and the file's MD5.
						mResourceBean = new ResourcesBean();
						mResourceBean.setTitle(file.getName());
						mResourceBean.setFileLength(file.length());
						mResourceBean.setResId(contentid);
						mResourceBean.setFileExt(FileUtil.getExtensionName(currentFilePath));
						mResourceBean.setFid(uploadFid);
						// kept in the user's shared list, so that the same file shared again is sent without an upload
						mResourceBean.setFileMd5(FileUtil.getFileMD5(file));
						shareFidList.add(mResourceBean);
						EyuApplication.I.saveObject(shareFidList, EyuPreference.I().getPersonId() + "_shareFidList");
						// 发送消息
						sendShareMsg(etMessageContent);
					} else {
						onResUploadFailed();
					}
				} catch (JSONException e) {
					onResUploadFailed();
				}
			} else {
				onResUploadFailed();
			}
		}
	}
	/**
	 * Shared failure exit for the second and third stages: it closes the progress dialog and tells
	 * the user that both adding the resource and sharing failed.
	 */
	private void onResUploadFailed() {
		((BaseActivity) mContext).dismissdialog();
		ToastUtil.showLongToast(mContext, "添加资源失败、分享失败。");
	}

	public void sendShareMsg(String leaveMessage) {
		// SHARE_CONTACT and SHARE_GROUP send once to their own target. Any other type sends twice:
		// as SHARE_CONTACT to mJoinList in person conversations, then as SHARE_OTHER to groups in
		// group conversations. A call whose list is empty sends nothing, and each call that does
		// send shows its own toast, opens the chat and finishes activities.
		if (type == ShareUtils.SHARE_CONTACT || type == ShareUtils.SHARE_GROUP) {
			sendShareMessage(leaveMessage, type);
		} else {
			sendShareMessage(leaveMessage, SHARE_CONTACT);
			sendShareMessage(leaveMessage, SHARE_OTHER);
		}
	}

	public void sendCommonMsg(Message message, String leaveMessage) {
		// Sends only the leave message, as a text message, to the recipients of the current type,
		// with ids joined by commas. An empty leave message sends nothing.
		if (!TextUtils.isEmpty(leaveMessage)) {
			JyUser jyUser = EyuApplication.I.getJyUser();
			String toId = buildToId(false, type);
			TIMConversation conversation = conversationOf(toId, type);
			TextMessage msg = new TextMessage(leaveMessage);
			// Each IM send is reported to MessageEvent twice: with the message itself right after
			// sendMessage, and with null once the SDK reports success.
			conversation.sendMessage(msg.getMessage(), new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int code, String desc) {
					net.cylalix.app.eyu.log.Log.e(desc);
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
					MessageEvent.getInstance().onNewMessage(null);
				}
			});
			MessageEvent.getInstance().onNewMessage(msg.getMessage());
		}
	}

	public void sendShareMessage(String leaveMessage, int type) {
		// Sends the current mResourceBean as a RESOURCE custom message, then the optional leave
		// message as text, to the conversation chosen by conversationOf. Nothing happens when
		// buildToId yields an empty id, so mResourceBean only has to be set when there are
		// recipients.
		String toId = buildToId(true, type);
		if (!TextUtils.isEmpty(toId)) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("fileName", mResourceBean.getTitle());
				jsonObject.put("fileSize", mResourceBean.getFileLength());
				// The view URL prefers html4Path and falls back to url. The preview URL is added
				// only when it starts with "http", so relative or local previews are left out.
				jsonObject.put("fileViewUrl",
						EmptyUtils.isEmpty(mResourceBean.getHtml4Path()) ? mResourceBean.getUrl()
								: mResourceBean.getHtml4Path());
				jsonObject.put("fileDownUrl", mResourceBean.getDownUrl());
				if (!EmptyUtils.isEmpty(mResourceBean.getPrevUrl()) && mResourceBean.getPrevUrl().startsWith("http")) {
					jsonObject.put("filePreUrl", mResourceBean.getPrevUrl());
				}
				// The extension is lowercased in the bean itself before it is written, so later
				// readers of mResourceBean also see the lowercase form.
				if(!TextUtils.isEmpty(mResourceBean.getFileExt())){
					mResourceBean.setFileExt(mResourceBean.getFileExt().toLowerCase());
				}
				jsonObject.put("fileType", mResourceBean.getFileExt());
				jsonObject.put("reSourceId", mResourceBean.getResId());
				jsonObject.put("fileFid", mResourceBean.getFid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String msg = jsonObject.toString();

			TIMConversation conversation = conversationOf(toId, type);
			CustomMessage customMessage = new CustomMessage(CustomMessage.Type.RESOURCE, msg);
			conversation.sendMessage(customMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
				@Override
				public void onError(int code, String desc) {
					net.cylalix.app.eyu.log.Log.e(desc);
				}

				@Override
				public void onSuccess(TIMMessage timMessage) {
					MessageEvent.getInstance().onNewMessage(null);
				}
			});

			// The custom message and the text message go to the same conversation, custom first,
			// so the file card precedes the comment in send order.
			MessageEvent.getInstance().onNewMessage(customMessage.getMessage());
			if (!TextUtils.isEmpty(leaveMessage)) {
				TextMessage textMessage = new TextMessage(leaveMessage);
				conversation.sendMessage(textMessage.getMessage(), new TIMValueCallBack<TIMMessage>() {
					@Override
					public void onError(int code, String desc) {
						net.cylalix.app.eyu.log.Log.e(desc);
					}

					@Override
					public void onSuccess(TIMMessage timMessage) {
						MessageEvent.getInstance().onNewMessage(null);
					}
				});
				MessageEvent.getInstance().onNewMessage(textMessage.getMessage());
			}
			Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			((BaseActivity) mContext).dismissdialog();
			if (isJump) {
				// The chat opens with the SDK's peer and conversation type and the title from
				// buildToName, which joins several names with commas.
				ChatActivity.navToChat(mContext, conversation.getPeer(), buildToName(type), conversation.getType(), null);
			}
			// Selection screens registered in SelectManager are finished and the registry is
			// cleared. When none are registered, the hosting activity itself is finished instead.
			if (SelectManager.activities.size() > 0) {
				for (Activity ac : SelectManager.activities) {
					if (!ac.isFinishing()) {
						ac.finish();
					}
				}
				SelectManager.clear();
			} else {
				if (!((BaseActivity) mContext).isFinishing()) {
					((BaseActivity) mContext).finish();
				}
			}
		}
	}

	/** Where a share goes: a group's own conversation, or a person's (login platform code and id). */
	private static TIMConversation conversationOf(String toId, int type) {
		// Group ids are used as they are. A person id gets the current user's login platform code
		// prefixed once to the whole toId, so a multi-person id such as "11|22" becomes the code
		// followed by "11|22".
		return (type == SHARE_GROUP || type == SHARE_OTHER) ? TIMManager.getInstance().getConversation(TIMConversationType.Group, toId)
				: TIMManager.getInstance().getConversation(TIMConversationType.C2C, EyuApplication.I.getJyUser().getLoginPlatformCode() + toId);
	}

	private String buildToId(boolean isFile, int type) {
		// Joins recipient ids for the given type: mJoinList person ids for SHARE_CONTACT and
		// SHARE_GROUPS, the group's id for SHARE_GROUP, and the groups list for any other type.
		// isFile picks the separator, "|" for resource shares and "," for image and text sends, so
		// persons 11 and 22 give "11|22" or "11,22". Empty or null lists give "", which makes
		// sendShareMessage skip the send.
		String toId = "";
		if (type == ShareUtils.SHARE_CONTACT || type == ShareUtils.SHARE_GROUPS) {
			if (mJoinList != null && mJoinList.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < mJoinList.size(); i++) {
					sb.append(mJoinList.get(i).getPersonId());
					if (i != mJoinList.size() - 1) {
						if (isFile) {
							sb.append("|");
						} else {
							sb.append(",");
						}

					}
				}
				Log.d("T9", " sb pid = " + sb.toString());
				toId = sb.toString();
			}
		} else if (type == ShareUtils.SHARE_GROUP) {
			toId = groupId.getPersonId();
		} else {
			if (groups != null && groups.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < groups.size(); i++) {
					sb.append(groups.get(i).getPersonId());
					if (i != groups.size() - 1) {
						if (isFile) {
							sb.append("|");
						} else {

							sb.append(",");

						}

					}
				}
				Log.d("T9", " sb pid = " + sb.toString());
				toId = sb.toString();
			}
		}
		return toId;
	}

	public String buildToName(int type) {
		// Follows the same type mapping as buildToId but collects names joined by commas, so the
		// chat title names the recipients that were addressed.
		String toName = "";
		if (type == ShareUtils.SHARE_GROUP) {
			toName = groupId.getName();
		} else if (type == ShareUtils.SHARE_CONTACT || type == ShareUtils.SHARE_GROUPS) {
			StringBuffer sb = new StringBuffer();
			if (mJoinList != null && mJoinList.size() > 0) {
				for (int i = 0; i < mJoinList.size(); i++) {
					sb.append(mJoinList.get(i).getName());
					if (i != mJoinList.size() - 1) {
						sb.append(",");
					}
				}
			}
			toName = sb.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			if (groups != null && groups.size() > 0) {
				for (int i = 0; i < groups.size(); i++) {
					sb.append(groups.get(i).getName());
					if (i != groups.size() - 1) {
						sb.append(",");
					}
				}
			}
			toName = sb.toString();
		}
		return toName;
	}

	public void setOnShareEndListener(OnShareEndListener onShareEndListener) {
		this.onShareEndListener = onShareEndListener;
	}

	/**
	 * 分享图片消息类型
	 * 
	 * @param content
	 * @param leaveMessage
	 */
	private Message sendMessageForImg(String content, String leaveMessage) {
		JyUser jyUser = EyuApplication.I.getJyUser();
		// The image goes out over IM first, using its local path. The Message record built below
		// is a local copy for the history table and for the upload that follows.
		String toId = buildToId(false, type);
		TIMConversation conversation = conversationOf(toId, type);
		final ImageMessage ImageMessage1 = new ImageMessage(content);
		conversation.sendMessage(ImageMessage1.getMessage(), new TIMValueCallBack<TIMMessage>() {
			@Override
			public void onError(int code, String desc) {
				net.cylalix.app.eyu.log.Log.e(desc);
			}

			@Override
			public void onSuccess(TIMMessage timMessage) {
				MessageEvent.getInstance().onNewMessage(null);
			}
		});
		MessageEvent.getInstance().onNewMessage(ImageMessage1.getMessage());
		Message message = new Message();
		// msgId comes from MessageIdHelper as a long and is stored as a string; uploadImg parses
		// it back and passes it as cmsId in progress events.
		long cmsgId = MessageIdHelper.getMe().getLongId();
		message.setMsgId(String.valueOf(cmsgId));
		// type:图片类型
		message.setType(2);
		message.setToId(buildToId(false, type));
		message.setToName(buildToName(type));
		message.setIsOpen(isOpen);
		message.setFromId(EyuPreference.I().getPersonId());
		message.setFromName(EyuPreference.I().getRealName());
		message.setUserType(EyuPreference.I().getUserType());
		// Only SHARE_CONTACT counts as a person chat here; SHARE_GROUP, SHARE_GROUPS and every
		// other type are marked as group messages.
		if (type == SHARE_CONTACT) {
			message.setIsGroup(0);
		} else {
			message.setIsGroup(1);
		}
		message.setContent(content);
		message.setOldContent(content);
		message.setFromOrTo(Constant.MsgWay.SEND);
		// Times subtract the stored Relative_time offset, or 0 when none is stored: now 1,000,000
		// with an offset of 2,000 stores 998,000.
		long relative_time = EyuPreference.I().getLong("Relative_time", 0L);
		message.setCreateTime(System.currentTimeMillis() - relative_time);
		message.setTopTime(System.currentTimeMillis() - relative_time);
		message.setState(0);
		// A message to oneself, where toId equals the user's own person id, is marked read at
		// once; any other message starts with read time 0.
		if (message.getToId().equals(message.getFromId())) {
			message.setReadTime(System.currentTimeMillis());
		} else {
			message.setReadTime(0L);
		}
		message.setLatitude(0.0);
		message.setLongitude(0.0);
		message.setImgSendSuccess(0);// 刚开始标志未上传图片成功
        // 更新最新消息
        new AsyncTask<Message, Integer, Boolean>() {

            @Override
            protected Boolean doInBackground(Message... params) {
            	boolean b = false;
            	if (params != null && params.length != 0) {
            		// Two clones are taken: history is written to the table, while msg is passed
            		// on for the leave-message send.
            		Message msg = params[0].clone();
            		
            		DaoSession daoSession = EyuApplication.I
            				.getDaoSession();
            		daoSession.getMessageDao();
            		HistoryDao historyDao = daoSession.getHistoryDao();
            		QueryBuilder<Message> qb = historyDao.queryBuilder();
            		
            		Message history = params[0].clone();
            		// History keeps one row per recipient. With no row for this toId the clone is
            		// inserted; otherwise it takes the first existing row's id, so insertOrReplace
            		// overwrites that row.
            		qb.where(HistoryDao.Properties.ToId.eq(msg
            				.getToId()));
            		List<Message> hList = qb.list();
            		if (hList == null || hList.size() == 0) {
            			historyDao.insertInTx(history);
            		} else {
            			if (hList != null && hList.size() > 0) {
            				Message m = hList.get(0);
            				history.setId(m.getId());
            				historyDao.insertOrReplaceInTx(history);
            			}
            		}
            		// A Bundle with operate "update" and table "history" is posted to EventBus
            		// subscribers after the write.
            		Bundle hisBundle = new Bundle();
            		hisBundle.putString("operate", "update");
            		hisBundle.putString("table", "history");
            		EventBus.getDefault().post(hisBundle);
            		HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("type", "action_dialog_send_pic");
                    UmengEvent.addEvent(mContext, "action_chat", hashMap);
            		// The leave message goes out as a separate text message from doInBackground,
            		// after the history row has been written.
            		sendCommonMsg(msg, leaveMessage);
            		b = true;
            	}
                return b;
            }
            @Override
            protected void onPostExecute(Boolean result) {

                // Runs after the history write. It notifies the OnShareEndListener, shows a toast,
                // opens the chat when isJump is set, finishes the selection screens, and only then
                // starts the image upload.
                if (onShareEndListener != null) {
                    onShareEndListener.onShareEnd();
                }
                Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();

                if (isJump) {
                    if(isJump){
                        // The chat target is rebuilt from the stored toId with the same
                        // conversationOf rule that was used for sending.
                        TIMConversation target = conversationOf(message.getToId(), type);
                        ChatActivity.navToChat(mContext, target.getPeer(), message.getToName(), target.getType(), null);
                    }
                }
                // 将去发送的联系人中间的activity都结束掉
                if (SelectManager.activities.size() > 0) {
                    for (Activity ac : SelectManager.activities) {
                        if (!ac.isFinishing()) {
                            ac.finish();
                        }
                    }
                    SelectManager.clear();
                }else
                {
                    if( !((BaseActivity) mContext).isFinishing())
                    {
                        ((BaseActivity) mContext).finish();
                    }
                }


                // The upload runs only when doInBackground received a message, which holds for the
                // execute(message) call below.
                if (result != null && result) {
                    uploadImg(message);
                }
            }

        }.execute(message);
		return message;
	}

	/**
	 * Uploads the local image named by the message content. UploadPicCallback then rewrites the
	 * content into its server form and reports the message over the app's IM connection.
	 */
	private void uploadImg(Message message) {
		if (message != null) {
			UploadFileManager manager = new UploadFileManager();
			File file = new File(message.getContent());
			manager.uploadForImg(file,
					new UploadPicCallback(message, Long.valueOf(message.getMsgId()), message.getContent()));
		}

	}

	/**
	 * Called from sendMessageForImg once the local work of an image share is done, before the
	 * upload starts.
	 */
	public interface OnShareEndListener {
		void onShareEnd();
	}

	/**
	 * 上传图片回调监听
	 * 
	 */
	class UploadPicCallback extends RequestCallBack<String> {
		/**
		 * The record from sendMessageForImg, whose content is replaced with the uploaded form on
		 * success. cmsId is its numeric msgId and tags the progress events.
		 */
		private Message message;
		private long cmsId;
		/**
		 * 本地缓存图片完整路径
		 */
		private String content;

		public UploadPicCallback(Message message, long cmsId, String content) {
			super();
			this.message = message;
			this.cmsId = cmsId;
			this.content = content;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Log.d("T9", "onSuccess = " + responseInfo.result.toString());
			String json = responseInfo.result.toString();
			JSONObject jsonObject = JSONUtils.stringToJsonObject(json);
			if (jsonObject != null) {
				String status = jsonObject.optString("status");
				// Success needs status "200" and a non-empty url. Content then becomes url, width
				// and height joined by commas: U with an 800×600 local image gives "U,800,600".
				if ("200".equals(status)) {
					String url = jsonObject.optString("url");
					Log.d("T9", "url = " + url);
					if (!TextUtils.isEmpty(url)) {
						// Width and height are measured from the local compressed file.
						ImageSize localSize = ImageUtil.getLocalImgSize(content);
						StringBuffer sb = new StringBuffer();
						sb.append(url);
						sb.append(",");
						sb.append(localSize.getWidth());
						sb.append(",");
						sb.append(localSize.getHeight());
						message.setContent(sb.toString());
						// 上报给服务器端
						UserMsgTask userMsgTask = new UserMsgTask(mContext, message, cmsId);
						// The updated record is packaged by UserMsgTask and sent through
						// IMConnectorManager.
						NetMessageData body = userMsgTask.packageMsg();
						IMConnectorManager.getInstance().send(body);
						updateSendImgStatus(1, sb.toString());
					}
				}
			}

		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			if (isUploading) {
				// Percent is computed in long arithmetic and then posted as a fraction: 300 of
				// 1200 bytes gives 25 and posts 0.25. Zero progress is not posted.
				float progress = 100L * current / total;
				Log.d("T9", " progress  onLoading = " + progress);
				if(progress>0) {
					sendImgProgressMsg(cmsId, progress/100);
				}
			}
			super.onLoading(total, current, isUploading);
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			Log.d("T9", " error = " + error.toString() + " msg = " + msg);
			// A failed upload is logged and passed to updateSendImgStatus with status 2 and no
			// URL.
			updateSendImgStatus(2, null);
		}

		public void updateSendImgStatus(int sendStatus, String url) {
		}
	}

	/**
	 * Posts a Bundle tagged upload_img_progress "onLoading" with the message id and the fraction
	 * from onLoading, so EventBus subscribers can match it to the message being uploaded.
	 */
	private void sendImgProgressMsg(long cmsId, float progress) {

		Bundle mbBundle = new Bundle();
		mbBundle.putString("upload_img_progress", "onLoading");
		mbBundle.putLong("cmsId", cmsId);
		mbBundle.putFloat("progress", progress);
		EventBus.getDefault().post(mbBundle);

	}

	/**
	 * End-of-upload counterpart tagged "loadend", carrying the message id and a status code.
	 */
	private void sendImgSendStatus(long cmsId, int status) {

		Bundle mbBundle = new Bundle();
		mbBundle.putString("upload_img_progress", "loadend");
		mbBundle.putLong("cmsId", cmsId);
		mbBundle.putInt("status", status);
		EventBus.getDefault().post(mbBundle);

	}

	/**
	 * Looks up the local Group row by id and copies its isOpen flag. With no row, the field keeps
	 * its previous value, which is false for a new instance.
	 */
	public void getIsOpen(String groupId) {
		DaoSession daoSession = EyuApplication.I.getDaoSession();
		GroupDao groupDao = daoSession.getGroupDao();
		QueryBuilder<Group> gQb = groupDao.queryBuilder();
		gQb.where(GroupDao.Properties.GroupId.eq(groupId));
		List<Group> groups = gQb.list();
		if (groups != null && groups.size() > 0) {
			isOpen = groups.get(0).getIsOpen();
		}
	}

	
	
	 /**
	  * Overload without a flag: passes -1, which matches no points case in shareThirdApp.
	  */
	 private static void download(final Context context,final ShareBean shareBean,
             final String ShareType){
     	 download(context, shareBean, ShareType, -1);
     }
	 
	 /**
	  * Shares with type -1, so the completion callback awards no points.
	  */
	 public static void shareThirdApp(final Context context,final ShareBean shareBean, final String ShareType){
	        shareThirdApp(context,shareBean,ShareType,-1);
	    }
     /**
      * Fetches the share image to a local file before sharing to WeChat or Moments. An empty
      * imgUrl is first replaced by shareImageurl. The fetch runs on a new thread, and
      * shareThirdApp is called from that thread both after success and after any Throwable, so the
      * share goes ahead in both cases.
      */
     private static void download(final Context context,final ShareBean shareBean,
                                    final String ShareType, final int flag){
    	 if(TextUtils.isEmpty(shareBean.imgUrl)){
        	 shareBean.imgUrl=shareImageurl;
         }
             new Thread() {
                 @Override
                 public void run() {
                     try {
                     	// The local path is stored in the static testImageUrl and imagePath, and
                     	// shareThirdApp reads imagePath. On failure testImageUrl is cleared, but
                     	// imagePath is left as it was.
                     	testImageUrl = BitmapHelper.downloadBitmap(MobSDK.getContext(), shareBean.imgUrl);
							imageBmp = BitmapHelper.getBitmap(testImageUrl);
							imagePath=testImageUrl;
							shareThirdApp(context,shareBean,ShareType,flag);
                     } catch (Throwable t) {
                         t.printStackTrace();
                         testImageUrl = null;
                         shareThirdApp(context,shareBean,ShareType,flag);
                     }
                 }
             }.start();
     }
	 
	 
     /**
      * 第三方应用分享
      * @param context
      * @param shareBean
      * @param ShareType
      * @param type
      */
    public static void shareThirdApp(final Context context,final  ShareBean shareBean,
             final String ShareType,final int type){
    	 // Builds ShareSDK params for the named platform: text and title always, and the article
    	 // link as title URL when present. Platforms other than QQ also get the link as URL and
    	 // imgUrl as the image path.
    	 if(TextUtils.isEmpty(shareBean.imgUrl)){
         	 shareBean.imgUrl=shareImageurl;
          }
         Platform platform= ShareSDK.getPlatform(ShareType);
         Platform.ShareParams shareParams=new Platform.ShareParams();
         shareParams.setText(shareBean.content);
         shareParams.setTitle(shareBean.title);
         if(!TextUtils.isEmpty(shareBean.articleUrl))
        	 shareParams.setTitleUrl(shareBean.articleUrl);
         if(!ShareType.equals(QQ.NAME)){
        	 if(!TextUtils.isEmpty(shareBean.articleUrl))
        		 shareParams.setUrl(shareBean.articleUrl);
        	 shareParams.setImagePath(shareBean.imgUrl);
         }
         // WeChat and Moments use the downloaded local file in imagePath when one is set,
         // replacing the remote URL.
         if (ShareType.equals(WechatMoments.NAME) || ShareType.equals(Wechat.NAME)) {
        	 if(!TextUtil.isEmpty(imagePath)){
        		 shareParams.setImagePath(imagePath); 
        	 }
         }
       
         shareParams.setShareType(4);
         // Without the platform's client app installed, nothing is shared. The toast is posted to
         // the main looper because this method may run on download's worker thread.
         if (!platform.isClientValid()) {
			   new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context,"请先安装客户端",Toast.LENGTH_LONG).show();
					
				}
			});
         }else{

        	 platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					throwable.printStackTrace();
					ToastUtil.showLongToast(context, "发送失败");
				}
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> hashMap) {
					ToastUtil.showLongToast(context, "发送成功");
					// Points need the saved "eyu.user" object. Type 1 awards article-share points
					// through a fresh BaseActivity instance, and type 2 reports a resource spread
					// action with the bean's resId and platformCode. Other types, including -1,
					// award nothing. Goods, when present, are recorded whether or not a user is
					// saved.
					JyUser mUser = (JyUser) EyuApplication.I.readObject("eyu.user");
					if (shareBean.goods!=null){
						net.cylalix.app.eyu.ui.BaseActivity.addShareVideo(context, shareBean.goods, "ERS-SHARE-002", ShareType);
					}
					if(mUser!=null){
						switch (type) {
						case 1://文章分享
							net.cylalix.app.eyu.ui.BaseActivity baseActivity = new net.cylalix.app.eyu.ui.BaseActivity();
							baseActivity.addpoint(mUser.getPersonid(), "JF000356",
			                        mUser.getLoginPlatformCode(),"文章分享");
							break;
						case 2://资源分享,加分
							net.cylalix.app.eyu.ui.BaseActivity.addSpreadPointAction(shareBean.resId, "2", "", "5", mUser.getPersonid(),shareBean.platformCode);							
							break;

						default:
							break;
						}
					}
				}
				@Override
				public void onCancel(Platform platform, int action) {
					ToastUtil.showLongToast(context, "发送取消");
					
				}
			});
        	 platform.share(shareParams);
         }
     }
    
    
    public static void shareThirdAppInner(final Context context,final  ShareBean shareBean,
            final String ShareType,int textType){
    	// Builds the same parameters as shareThirdApp, but the caller chooses the ShareSDK share
    	// type. There is no check that the client is installed, and completion only shows a toast,
    	// with no points or goods recording.
    	if(TextUtils.isEmpty(shareBean.imgUrl)){
       	 shareBean.imgUrl=shareImageurl;
       	 }
        Platform platform= ShareSDK.getPlatform(ShareType);
        Platform.ShareParams shareParams=new Platform.ShareParams();
        shareParams.setText(shareBean.content);
        shareParams.setTitle(shareBean.title);
        if(!TextUtils.isEmpty(shareBean.articleUrl))
       	 shareParams.setTitleUrl(shareBean.articleUrl);
        if(!ShareType.equals(QQ.NAME)){
       	 if(!TextUtils.isEmpty(shareBean.articleUrl))
       		 shareParams.setUrl(shareBean.articleUrl);
       	 shareParams.setImagePath(shareBean.imgUrl);
        }
        if (ShareType.equals(WechatMoments.NAME) || ShareType.equals(Wechat.NAME)) {
        	if(!TextUtil.isEmpty(imagePath))
       		 shareParams.setImagePath(imagePath); 
        }
        shareParams.setShareType(textType);
       
        	 platform.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					ToastUtil.showLongToast(context, "发送失败");
				}
				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> hashMap) {
					ToastUtil.showLongToast(context, "发送成功");
				}
				@Override
				public void onCancel(Platform platform, int action) {
					ToastUtil.showLongToast(context, "发送取消");
					
				}
			});
        	 platform.share(shareParams);
         }
    
    private static String getImageUrl(String mShareImgUrl) {
        // Returns the given URL when it is non-empty. Otherwise it returns the first non-empty
        // logourl in the saved user's logo JSON array, prefixed with the user's space URL, or
        // shareImageurl when there is none. Example: [{"logourl":""},{"logourl":"a.png"}] gives
        // spaceUrl + "a.png". Any exception, such as no saved user or bad JSON, is swallowed and
        // the input is returned unchanged.
        try {
            if (TextUtils.isEmpty(mShareImgUrl)) {
                JyUser user = (JyUser)EyuApplication.I.readObject("eyu.user");
                String userLogo=user.getUserlogolist();
                if(TextUtils.isEmpty(userLogo)){
                    mShareImgUrl = shareImageurl;
                }else{                
                    JSONArray logoArray = new JSONArray(userLogo);                  
                    if(logoArray != null){
                        int size = logoArray.length(); 
                        for(int i=0;i<size;i++){
                            String logo = logoArray.optJSONObject(i).optString("logourl");
                            if(!TextUtils.isEmpty(logo)){
                                mShareImgUrl = user.getSpaceUrl()+logo;
                                break;
                            }
                        }
                        if(TextUtils.isEmpty(mShareImgUrl)){
                            mShareImgUrl = shareImageurl;
                        }
                     }
                }
            }
        } catch (Exception e) {
        }
        return mShareImgUrl;
    }
    
    /**
     * 分享
     * @param items 分享类型
     * @param listener 分享监听
     */
    public void share(List<OperateItem> items,ShareDialogListener listener,ShareBean bean){

        // Opens a ShareDialog bound to mContext; the bean supplies the shared content, and type is
        // passed on to shareThirdApp to choose the points rule.
        ShareDialog dialog = new ShareDialog(mContext,items,listener,bean);
        dialog.show();
    }

    public void share(List<OperateItem> items,ShareDialogListener listener,ShareBean bean,int type){
        ShareDialog dialog = new ShareDialog(mContext,items,listener,bean,type);
        dialog.show();
    }
    
    public void share(List<OperateItem> items,ShareDialogListener listener,ShareBean bean,int type,int shareType){
        ShareDialog dialog = new ShareDialog(mContext,items,listener,bean,type);
        dialog.show();
    }
    
    /**
     * Receives the title of every tapped item in either row, after any built-in handling for the
     * first row.
     */
    public interface ShareDialogListener{
        void click(String type);
    }
    /**
     * Bottom sheet with a fixed first row of five share targets that it handles itself, plus an
     * optional second row of caller items that are only reported to the listener.
     */
    class ShareDialog extends Dialog {
        private Context context;
        /**
         * Extra items for the second row, copied by initList into this list so later changes to
         * the caller's list do not show.
         */
        List<OperateItem> list = new ArrayList<OperateItem>();
        /**
         * Passed on to shareThirdApp and download to choose the points rule; it stays 0 when the
         * four-argument constructor is used.
         */
        private int type;
        private int shareType;
        public ShareDialog(@NonNull Context context, List<OperateItem> items, ShareDialogListener listener, ShareBean bean) {
            super(context, R.style.dialogActivity);
            this.context = context;
            initList(items);
            initDialog(listener,bean);
        }
        public ShareDialog(@NonNull Context context, List<OperateItem> items, ShareDialogListener listener, ShareBean bean,int type) {
            super(context, R.style.dialogActivity);
            this.context = context;
            this.type=type;
            initList(items);
            initDialog(listener,bean);
        }

        public ShareDialog(@NonNull Context context, List<OperateItem> items, ShareDialogListener listener,ShareBean bean,int type,int shareType) {
            super(context, R.style.dialogActivity);
            this.context = context;
            this.type=type;
            this.shareType = shareType;
            initList(items);
            initDialog(listener,bean);
        }

        private void initList(List<OperateItem> items) {
            list.clear();
            if (items != null) {
                list.addAll(items);
            }
        }

        private void initDialog(final ShareDialogListener listener, final ShareBean bean) {
            List<OperateItem> itemList = new ArrayList<>();
            itemList.add(new OperateItem(context.getString(R.string.contactor),R.drawable.share_btn_contacts));
            itemList.add(new OperateItem(context.getString(R.string.wchat),R.drawable.share_btn_wechat));
            itemList.add(new OperateItem(context.getString(R.string.qq),R.drawable.share_btn_qq));
            itemList.add(new OperateItem(context.getString(R.string.friend_circle),R.drawable.share_btn_circle));
            itemList.add(new OperateItem(context.getString(R.string.qq_zone),R.drawable.share_btn_qqzone));


            // The window spans the full screen width and sits at the bottom of the screen; each
            // cell built below is width/4 wide.
            int width = context.getResources().getDisplayMetrics().widthPixels;

            WindowManager.LayoutParams p = getWindow().getAttributes();
            p.width = width;
            p.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(p);

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_share,null);
            LinearLayout container1 = (LinearLayout) view.findViewById(R.id.container1);
            LinearLayout container2 = (LinearLayout) view.findViewById(R.id.container2);
            View line = view.findViewById(R.id.line);
            // The second row and its divider are hidden when the caller gave no extra items.
            if(list == null || list.isEmpty()){
                container2.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                container2.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
            }

            Button button = (Button) view.findViewById(R.id.cancel);
            setCancelable(true);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            setContentView(view, params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container1.removeAllViews();
            for (final OperateItem operateItem : itemList) {
                final OperateItem itemO = operateItem;
                View adapterItem = LayoutInflater.from(context).inflate(R.layout.adapter_share_item,null);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width/4,ViewGroup.LayoutParams.WRAP_CONTENT);
                adapterItem.setLayoutParams(params1);
                ImageView imageView = (ImageView) adapterItem.findViewById(R.id.image);
                imageView.setImageResource(operateItem.getResoureId());
                TextView textView = (TextView) adapterItem.findViewById(R.id.text);
                textView.setText(operateItem.getTitle());


                adapterItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // Dispatch works by comparing the tapped title with the string resources.
                        // QQ and QZone share directly, while WeChat and Moments go through
                        // download so a local image can be attached.
                        String item = itemO.getTitle();
                        if(context.getString(R.string.qq).equals(item)){
                            shareThirdApp(context, bean, QQ.NAME, type);
                        }else if(context.getString(R.string.qq_zone).equals(item)){
                            shareThirdApp(context, bean, QZone.NAME, type);
                        }else if(context.getString(R.string.wchat).equals(item)){
                            download(context, bean, Wechat.NAME,type);
                        }else if(context.getString(R.string.friend_circle).equals(item)){
                            download(context, bean, WechatMoments.NAME,type);
                        }else if(context.getString(R.string.micro_blog).equals(item)){
                            shareThirdApp(context, bean, SinaWeibo.NAME,type);
                        }else if(context.getString(R.string.contactor).equals(item)){
							//联系人分享,全部都是链接
							Intent shareintent = new Intent(mContext, ChooseContactActivity.class);
							// Contacts sharing wraps the article as a link ResourcesBean with
							// resId "-999", format "0" and extension "url"; format "0" is the
							// value showResourceShareDialog renders as a link card.
							// ChooseContactActivity receives the bean together with the goods.
							ResourcesBean resourcesBean = new ResourcesBean();
							resourcesBean.setResId("-999");
							resourcesBean.setTitle(bean.title);
							resourcesBean.setUrl(bean.articleUrl);
							resourcesBean.setHtml4Path(bean.articleUrl);
							resourcesBean.setDownUrl(bean.articleUrl);
							resourcesBean.setType("1");
							resourcesBean.setFormat("0");
							resourcesBean.setFileExt("url");
							shareintent.putExtra("resourceBean",
									resourcesBean);
							shareintent.putExtra("goods", bean.goods);
							mContext
							        .startActivity(shareintent);
                        }
                        // The listener hears every tap, after the built-in action has been
                        // started.
                        if(listener != null ){
                            listener.click(item);
                        }
                    }
                });
                container1.addView(adapterItem);
            }

            container2.removeAllViews();
            if(list == null || list.isEmpty()){

            } else {
                for (final OperateItem operateItem : list) {
                    final OperateItem itemO = operateItem;
                    View adapterItem = LayoutInflater.from(context).inflate(R.layout.adapter_share_item,null);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width/4,ViewGroup.LayoutParams.WRAP_CONTENT);
                    adapterItem.setLayoutParams(params1);
                    ImageView imageView = (ImageView) adapterItem.findViewById(R.id.image);
                    imageView.setImageResource(operateItem.getResoureId());
                    TextView textView = (TextView) adapterItem.findViewById(R.id.text);
                    textView.setText(operateItem.getTitle());

                    adapterItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Caller items are only dismissed and reported; what they do is left
                            // to the listener.
                            dismiss();
                            String item = itemO.getTitle();
                            if(listener != null ){
                                listener.click(item);
                            }
                        }
                    });
                    container2.addView(adapterItem);

                }
            }


        }
    }
    
    /**
     * Grid adapter whose items are string resource ids shown as labels. Icons come from a parallel
     * array at the same position, so icons must be at least as long as objects.
     */
    static class AppShareGridAdapter extends ArrayAdapter<Integer> {
		private LayoutInflater mLayoutInflater;
		private Integer[] mIcons;

		public AppShareGridAdapter(Context context, Integer[] icons, Integer[] objects) {
			super(context, 0, objects);
			mLayoutInflater = LayoutInflater.from(context);
			mIcons = icons;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated once and reused through convertView; their child views are looked
			// up again on every bind.
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(R.layout.app_teach_detail_grid_item, null);
			}
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			TextView textView = (TextView) convertView.findViewById(R.id.textView1);
			textView.setText(getItem(position).intValue());
			imageView.setImageResource(mIcons[position]);
			return convertView;
		}
	}

}
