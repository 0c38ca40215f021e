/*
 * Plain holder for a recommended app's name, description, file url and image. Its fields are set
 * and read only through getters and setters, with no parsing or checks.
 */
package com.ralsarex.mobile72.sx.data;

/**
 * 推荐应用
 */
public class AppInfo {

	private String name;
	private String description;
	private String fileurl;
	private String img;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
