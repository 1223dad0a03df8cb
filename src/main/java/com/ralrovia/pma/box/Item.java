package com.ralrovia.pma.box;

import java.util.Locale;

/**
 * One row of a file list: the shown name, a data text (size or item count), the modification date,
 * the full path (or Box id) and the name of the drawable used as its icon. Lists sort by name,
 * ignoring case.
 */
public class Item implements Comparable<Item> {

	private String name;
	private String data;
	private String date;
	private String path;
	private String image;

	public Item(String name, String data, String date, String path, String image) {
		this.name = name;
		this.data = data;
		this.date = date;
		this.path = path;
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public String getPath() {
		return path;
	}

	public String getImage() {
		return image;
	}

	public int compareTo(Item o) {
		if (this.name != null) {
			return this.name.toLowerCase(Locale.getDefault()).compareTo(o.getName().toLowerCase(Locale.getDefault()));
		} else {
			throw new IllegalArgumentException();
		}
	}
}
