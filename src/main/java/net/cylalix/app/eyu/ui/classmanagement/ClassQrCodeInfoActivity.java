/*
 * Shows a class's or group's join QR code and lets the user save or share it. The ClassEntity
 * arrives as a Serializable extra, and the logged-in user is read from application storage. A join
 * URL is built from both, and QrCodeUtils turns it into the bitmap shown on screen. Save writes
 * that bitmap as a JPEG and asks the media scanner to index it. Share captures the whole QR layout
 * on the UI thread, writes it on a background thread and opens ShareDialog with the file path.
 * Both use the path class_qr_<classCode>.jpg. Save writes only when no file exists there, while
 * Share deletes and rewrites it, so after a share, Save keeps the captured layout image.
 */
package net.cylalix.app.eyu.ui.classmanagement;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.ClassEntity;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.BaseActivity;
import net.cylalix.app.eyu.ui.gateway.ShareDialog;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.LocalFileControl;
import net.cylalix.app.eyu.utils.QrCodeUtils;
import net.cylalix.app.eyu.utils.UmengEvent;

public class ClassQrCodeInfoActivity extends BaseActivity{
	private TextView mTitle;
	private ImageButton mLeftBtn;
	private TextView mLeftText;
	private ImageView qr_img;
	private RelativeLayout mQrImgLayout;
	private TextView mName;
	private TextView mClassCode;
	private ClassEntity mClassBean;
	private TextView mSaveQrImg;
	private TextView mShareQrImg;
	/**
	 * Must be loaded in initView before getQrString runs, since the join URL embeds its platform
	 * codes and person id.
	 */
	private JyUser mUser;
	private Bitmap mQrBitmap;
	private Bitmap mSharePicture;
	/**
	 * Set only by getPicture after a successful write; ShareDialog receives it, so a failed write
	 * leaves the previous path or null.
	 */
	private String mQrImgUrl;

	public static void enterIn(Context mContext,ClassEntity classBean) {
		Intent intent = new Intent(mContext, ClassQrCodeInfoActivity.class);
		intent.putExtra("classBean", classBean);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.class_qrcode_view);
		TextView tv = (TextView)findViewById(R.id.class_qrscan_tips);
		tv.setText("在" +getString(R.string.app_name)+"上扫一扫加入班级");
		if(getIntent()!=null)
			mClassBean = (ClassEntity) getIntent().getSerializableExtra("classBean");
		initView();
		
		//添加用户浏览班级二维码页面的统计
		UmengEvent.addClassEvent(this, "action_class_qcode");
	}
	
	private void initView(){
	
		mUser=(JyUser)EyuApplication.I.readObject("eyu.user");
		mTitle = (TextView) findViewById(R.id.title);
		mTitle.setText("班级二维码");
		
		mLeftText = (TextView) findViewById(R.id.leftText);
		mLeftText.setText("返回");
		mLeftText.setVisibility(View.VISIBLE);
		mClassCode = (TextView) findViewById(R.id.class_code);
		if(mClassBean != null)
		mClassCode.setText("班级编码: "+mClassBean.getClassCode());
		mLeftText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mQrImgLayout = (RelativeLayout) findViewById(R.id.qr_img_layout);
		
		mName = (TextView) findViewById(R.id.qr_name);
		if(mClassBean != null)
		mName.setText(mClassBean.getClassName());
		
		qr_img = (ImageView) findViewById(R.id.qr_img);
		try {
			// Any failure here is only logged, leaving the image empty and mQrBitmap null; a later
			// Save with no file on disk then lands in its catch and shows the failure toast.
			mQrBitmap = QrCodeUtils.Create2DCode(getQrString());
			qr_img.setImageBitmap(mQrBitmap);
		} catch (Exception e) {
			Log.d("T9", " e = "+e.toString());
		}
		
		
	    mLeftBtn = (ImageButton) findViewById(R.id.leftBtn);
	    mLeftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	    
	    //保存二维码按钮
	    mSaveQrImg = (TextView) findViewById(R.id.save_qr);
	    mSaveQrImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveQrImg();
			}
		});
	    
	    mShareQrImg = (TextView) findViewById(R.id.share_qr);
	    mShareQrImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
		
	}
	

	private void showShareDialog(){
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				showDialog();
				// The drawing cache is built here on the UI thread, and a bitmap is taken from it
				// before the background step, which only writes the file.
				mQrImgLayout.setDrawingCacheEnabled(true);
				mQrImgLayout.buildDrawingCache();
				mSharePicture = Bitmap.createBitmap(mQrImgLayout.getDrawingCache());
			}

			@Override
			protected Void doInBackground(Void... voids) {
				getPicture();
				return null;
			}

			@Override
			protected void onPostExecute(Void s) {
				super.onPostExecute(s);
				dismissdialog();
				// Runs on the UI thread after the loading dialog closes, passing the path that
				// getPicture just wrote.
				ShareDialog shareDialog = new ShareDialog(getActivity(), "", "", "",mQrImgUrl,2);
				shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						shareDialog.dismiss();
					}
				});
				shareDialog.show();
			}
		}.execute();
	}
	
	 private String buildShareUrl() {
	        String url = HttpActions.SHARE_QR_CODE + "classname=" + mClassBean.getClassName() + "&classId=" + 
	        		mClassBean.getClassCode();
	        return url;
	    }
	
	private void  saveQrImg() {
		File locafile = null;
		try {
			String photo_name_path = LocalFileControl.getInstance(this).getClassNoticePath() +File.separator+ "class_qr_"+mClassBean.getClassCode()+".jpg";
			locafile = new File(photo_name_path);
			// An existing file is kept as is, yet the success toast and the media scan still run
			// for it.
			boolean isFileExit = locafile.exists();
			if(!isFileExit){
				FileOutputStream fos = new FileOutputStream(photo_name_path);
				mQrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
				fos.flush();
				fos.close();
			}
			Toast.makeText(getActivity(), "已保存到手机", Toast.LENGTH_SHORT).show();
			// Broadcasting the scan lets gallery apps list the new JPEG without waiting for a full
			// media rescan.
			scanPhoto(getActivity(), photo_name_path);
		} catch (Exception e) {
			Log.d("T9", " e = "+e.toString());
			Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void getPicture(){
        //图片截图,每次都生成新的
        Bitmap picture = mSharePicture;
        // Same path as saveQrImg, so a share overwrites any file that Save wrote earlier.
        String fileName = LocalFileControl.getInstance(this).getClassNoticePath() +File.separator+ "class_qr_"+mClassBean.getClassCode()+".jpg";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file.getAbsoluteFile());
            if (fos != null) {
                picture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                // Assigned only after compress and close succeed; an exception skips it, leaving
                // mQrImgUrl unchanged.
                mQrImgUrl = fileName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	
	 private static void scanPhoto(Context ctx,String imgFileName) {  
	        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
	        File file = new File(imgFileName);  
	        Uri contentUri = Uri.fromFile(file);  
	        mediaScanIntent.setData(contentUri);  
	        ctx.sendBroadcast(mediaScanIntent);  
	    } 
	 
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Builds Universal Image Loader options. They cache in memory and on disk and follow EXIF
	 * orientation. They use the small default avatar while loading, for an empty URI and on
	 * failure. RGB_565 stores 2 bytes per pixel instead of 4.
	 */
	public static DisplayImageOptions displayOptions() {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.showImageOnLoading(R.drawable.ico_user_default_small);
		builder.showImageForEmptyUri(R.drawable.ico_user_default_small);
		builder.showImageOnFail(R.drawable.ico_user_default_small);
		builder.bitmapConfig(Bitmap.Config.RGB_565);

		return builder.build();
	}
	
	/**
	 * Type 0 gives an addClassView invite and type 1 an addGroupView invite that also carries
	 * groupNumber and orgaId. Any other type returns the empty string. The class code is trimmed
	 * first, so " AB12 " is sent as classCode=AB12.
	 */
	private String getQrString(){
		String classCode = mClassBean.getClassCode().trim();
	
		String qr_str="";
		
		if(mClassBean.selectedClassType==0){
			
			qr_str= qr_str +HttpActions.EDU_MESSAGER+"invite/addClassView?loginPlatformCode="+
			  mUser.getLoginPlatformCode()+"&platformCode="+ mUser.getPlatformCode()+"&personId="+mUser.getPersonid()
			  +"&classId="+mClassBean.getClassId()+"&classCode="+classCode+"&classType=0";
		
		}else if(mClassBean.selectedClassType==1){
			
			qr_str= qr_str +HttpActions.EDU_MESSAGER+"invite/addGroupView?loginPlatformCode="+mUser.getLoginPlatformCode()
					+"&platformCode="+ mUser.getPlatformCode()+"&personId="+mUser.getPersonid()
					+"&groupId="+mClassBean.getClassId()+"&groupNumber="+mClassBean.getGroupNumber()
					+"&orgaId="+mUser.getOrgid()+"&classCode="+classCode+"&classType=1";	
		}
		
		Log.d("T9", "qr url = "+qr_str);
		return qr_str;
		
	}

}
