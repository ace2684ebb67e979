/*
 * Builds and shows a full-width dialog anchored to the bottom of the screen, with article, shoot,
 * homework and notice entries, and hides some of them by the user's type and login platform code.
 * Each entry tap closes the dialog and reports its index (0 to 3) to the caller's listener. The
 * homework and notice entries then also open a screen themselves, picked by the user's type, level
 * and class id. The static isOpen flag records whether such a dialog is currently shown.
 */
package net.cylalix.app.eyu.ui.tabspec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.blankj.utilcode.util.ActivityUtils;

import java.util.HashMap;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.UserType;
import net.cylalix.app.eyu.ui.app.ClassNotifyCreateActivity;
import net.cylalix.app.eyu.ui.dialog.lib.NiftyDialogBuilder;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.ui.work.WorkListStudentActivity;
import net.cylalix.app.eyu.utils.UmengEvent;

public class AddPopWindowUtils {
	/**
	 * Static, so shared by every instance: set true just before show, and back to false in the
	 * dismiss listener.
	 */
	public static boolean isOpen = false;

	public interface OnItemClickListener {
		/**
		 * 0:文章1：拍摄2:作业 3:通知
		 */
		void onItemClick(int type);
	}

	Activity mContext;
	JyUser jyUser;

	/**
	 * Creates a new instance on each call; nothing is cached.
	 */
	public static AddPopWindowUtils getInstance(Activity context, JyUser jyUser) {
		return new AddPopWindowUtils(context, jyUser);
	}

	private AddPopWindowUtils(Activity context, JyUser jyUser) {
		this.mContext = context;
		this.jyUser = jyUser;
	}

	/**
	 * The dialog is built on the context argument, while the layout is inflated and screens are
	 * started from the activity given to getInstance.
	 */
	public void openDialog(Context context, final OnItemClickListener listener) {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.pop_bottom_alpha, null);
		final Dialog dialog = new Dialog(context, R.style.ActionSheet);
		Window window = dialog.getWindow();
		window.setContentView(popView);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(popView);
		// A tap on the sheet's root view, outside any entry, closes it.
		popView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		isOpen = true;
		dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				isOpen = false;
			}
		});
		// Users of type "0" or "2" do not see the homework and notice entries.
		if (jyUser.getUsertype().equals("0")
				|| jyUser.getUsertype().equals("2")) {
			popView.findViewById(R.id.tv_zuoye).setVisibility(View.GONE);
			popView.findViewById(R.id.tv_tongzhi).setVisibility(View.GONE);
		}
		// One login platform code hides the article entry as well.
		if ("654024".equals(jyUser.getLoginPlatformCode())) {
			popView.findViewById(R.id.tv_wenzhang).setVisibility(View.GONE);
		}
		popView.findViewById(R.id.tv_wenzhang).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (listener != null) {
							listener.onItemClick(0);
						}
					}
				});
		popView.findViewById(R.id.tv_paishe).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (listener != null) {
							listener.onItemClick(1);
						}
					}
				});

		popView.findViewById(R.id.tv_zuoye).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The listener gets index 2 first, and the screen below is started
						// whatever it does. Teachers reach the arrange screen after an analytics
						// event, parents and students the student list, and any other type only
						// closes the dialog.
						if (listener != null) {
							listener.onItemClick(2);
						}
						dialog.dismiss();
						if(jyUser.getUsertype().equals(UserType.TEACHER.toString())){
							BaseActivity.addAction("DISCOVER-JXB002-1");
							Intent intent = new Intent(mContext,
									WorkArrangeActivity.class);
							HashMap<String, String> map = new HashMap<String,  String>();
			                map.put("type", "work_teacher_publish_home");
			                UmengEvent.addEvent(mContext, "action_job", map);
							ActivityUtils.startActivity(intent);
						}else if(jyUser.getUsertype().equals(UserType.PARENT.toString())||jyUser.getUsertype().equals(UserType.STUDENT.toString())){
							Intent intent = new Intent(mContext,
									WorkListStudentActivity.class);
							ActivityUtils.startActivity(intent);
						}
					}
				});
		popView.findViewById(R.id.tv_tongzhi).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) { 
						if (listener != null) {
							listener.onItemClick(3);
						}
						dialog.dismiss();
						// Levels 1, 2 or 3 open the notice editor whatever the type. For any other
						// level, a teacher with no class id gets a tip dialog instead, and
						// everyone else also reaches the editor.
						if(jyUser.getLevel()==1||jyUser.getLevel()==2||jyUser.getLevel()==3){
							Intent intent = new Intent(mContext,
									ClassNotifyCreateActivity.class);
							BaseActivity.addAction("MESSAGE-JXB0015-1");
							ActivityUtils.startActivity(intent);
						}else if(jyUser.getUsertype().equals(UserType.TEACHER.toString())&&TextUtils.isEmpty(jyUser.getClassid())){
							sendNoClassDialog(mContext);
						}else{
							Intent intent = new Intent(mContext,	ClassNotifyCreateActivity.class);
							ActivityUtils.startActivity(intent);
							BaseActivity.addAction("MESSAGE-JXB0015-1");
						}
					}
				});
		dialog.show();
	}
	

	/**
	 * Uses the passed context, not the field of the same name. Shows the no-class tip layout with
	 * no title, message or divider color, and its left button closes it.
	 */
	private void sendNoClassDialog(Context mContext) {
		final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
	        View view = LayoutInflater.from(mContext).inflate(R.layout.no_class_tips_view, null);
	        Button buttonLeft = (Button) view.findViewById(R.id.buttonLeft);
	        buttonLeft.setOnClickListener(new OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                dialogBuilder.dismiss();
	            }
	        });
	        dialogBuilder.setCustomView(view);
	        dialogBuilder
	                .withTitle(null)
	                .withMessage(null)
	                .withDividerColor(null).show();
	}
}
