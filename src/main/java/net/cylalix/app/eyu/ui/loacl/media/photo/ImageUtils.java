package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's images from the MediaStore, by folder, and the images the user has chosen so far
 * (shared by the gallery and its preview).
 */
public class ImageUtils {
	/** The chosen images, in the order chosen. */
	public static List<ImageItem> sImageItems = new ArrayList<ImageItem>();
	/** The folders of the last scan, as getAlbums returned them (the gallery then reverses them). */
	public static List<Album> sAlbums = new ArrayList<Album>();

	/**
	 * The folders that hold images (or videos), each with its items oldest first; files gone are
	 * left out.
	 */
	public static List<Album> getAlbums(Context context, boolean videos) {
		Map<String, Album> albums = new LinkedHashMap<String, Album>();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor c = context.getContentResolver().query(videos ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
				: MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_ADDED);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String path = c.getString(1);
					if (path == null || !new File(path).exists()) {
						continue;
					}
					ImageItem item = new ImageItem();
					item.setId(c.getInt(0));
					item.setPath(path);
					item.setTitle(c.getString(2));
					item.setSubtitle(String.valueOf(c.getLong(3)));
					String bucket = c.getString(4);
					Album album = albums.get(bucket);
					if (album == null) {
						album = new Album();
						album.setId(bucket);
						album.setName(c.getString(5));
						albums.put(bucket, album);
					}
					album.addImage(item);
				}
			} finally {
				c.close();
			}
		}
		sAlbums = new ArrayList<Album>(albums.values());
		return sAlbums;
	}

	/** Thumbnails: kept in memory, not on disk (the files are local). */
	public static DisplayImageOptions displayOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).build();
	}
}
