package net.cylalix.app.eyu;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import net.cylalix.app.eyu.db.DaoMaster;
import net.cylalix.app.eyu.db.DaoSession;
import net.cylalix.app.eyu.entity.JyUser;

/**
 * The application: sets up the image loader and the IM, and keeps objects across starts (the
 * signed-in user under "eyu.user").
 */
public class EyuApplication extends Application {
	/** IM app id: a placeholder, like the other app ids of the code. */
	private static final int IM_SDK_APP_ID = 0;

	public static EyuApplication I;
	public static Context context;
	/** This device's push token, once the push service has given one. */
	public static String token;
	/** LaunchActivity waits for this before it routes on. */
	public static volatile boolean init_im_finish = false;
	public static volatile boolean im_login_success = false;
	/** Users looked up by person id in this run. */
	public static final java.util.Map<String, JyUser> userMap = new java.util.concurrent.ConcurrentHashMap<>();

	/** File ids of the resources the user has collected. */
	public static final java.util.List<String> collectFidList = new java.util.ArrayList<>();

	private JyUser jyUser;
	private DaoSession daoSession;

	@Override
	public void onCreate() {
		super.onCreate();
		I = this;
		context = getApplicationContext();
		daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "eyu.db", null).getWritableDatabase()).newSession();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(new BaseImageDownloader(this) {
					// "drawable://name" (the code names its drawables) as well as "drawable://id"
					@Override
					protected InputStream getStreamFromDrawable(String imageUri, Object extra) {
						String name = Scheme.DRAWABLE.crop(imageUri);
						int id = getResources().getIdentifier(name, "drawable", getPackageName());
						return getResources().openRawResource(id != 0 ? id : Integer.parseInt(name));
					}
				}).build());
		init_im_finish = TIMManager.getInstance().init(this, new TIMSdkConfig(IM_SDK_APP_ID));
		net.cylalix.app.eyu.tim.timApp.utils.PushUtil.getInstance();
	}

	/** Images cached in memory and on disk; the given drawable while loading, for none and on failure. */
	public static DisplayImageOptions defaultOptions(int defaultImage) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultImage).showImageForEmptyUri(defaultImage)
				.showImageOnFail(defaultImage).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Images cached in memory and on disk, with no placeholder. */
	public static DisplayImageOptions defaultOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	/** Images cached in memory and/or on disk as asked. */
	public static DisplayImageOptions displayOptions(boolean cacheInMemory, boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder().cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).build();
	}

	/** The app's message and contact store (greenDAO 2). */
	public DaoSession getDaoSession() {
		return daoSession;
	}

	public JyUser getJyUser() {
		if (jyUser == null) {
			jyUser = (JyUser) readObject("eyu.user");
		}
		return jyUser;
	}

	public void setJyUser(JyUser jyUser) {
		this.jyUser = jyUser;
	}

	/** Keeps the object in the app's files under the key; null removes it. */
	public boolean saveObject(Serializable object, String key) {
		File file = objectFile(key);
		if ("eyu.user".equals(key)) {
			jyUser = (JyUser) object;
		}
		if (object == null) {
			return !file.exists() || file.delete();
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(object);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** The object kept under the key, or null. */
	public Serializable readObject(String key) {
		File file = objectFile(key);
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			return (Serializable) in.readObject();
		} catch (Exception e) {
			return null;
		}
	}

	private File objectFile(String key) {
		return new File(getFilesDir(), key);
	}

	/** Whether this run has stored contacts yet (address book or a class load). */
	private boolean hasSaveContact;

	public boolean getHasSave() {
		return hasSaveContact;
	}

	public void setSaveContact(boolean saved) {
		hasSaveContact = saved;
	}
}
