package net.cylalix.app.eyu.ui.loacl.media.photo;

/**
 * One image of the phone's gallery: its MediaStore id, file path, name (title) and the time it was
 * added (subtitle, seconds as text), and whether the user has chosen it.
 */
public class ImageItem {
	private int id;
	private String path;
	private String title;
	private String subtitle;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
