package net.cylalix.app.eyu.ui.loacl.media.photo;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the phone's gallery (a MediaStore bucket) with its images; check marks the folder
 * shown.
 */
public class Album {
	private String id;
	private String name;
	private boolean check;
	private ArrayList<ImageItem> images = new ArrayList<ImageItem>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public ArrayList<ImageItem> getImages() {
		return images;
	}

	public void addImage(ImageItem image) {
		images.add(image);
	}

	public void addImage(List<ImageItem> list) {
		images.addAll(list);
	}

	/** The first image's path, shown as the folder's picture; "" for an empty folder. */
	public String getThumbPath() {
		return images.isEmpty() ? "" : images.get(0).getPath();
	}
}
