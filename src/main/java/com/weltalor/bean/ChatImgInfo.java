/*
 * Serializable holder for a chat image: the remote imgUrl, a localPath, the full-size width and
 * height, and a thumbnail with its own local path and size. Sizes are ints that start at 0 and
 * paths start as "", so a fresh instance has no dimensions until the setters run. Nothing here
 * keeps the thumbnail values consistent with the full-size ones.
 */
package com.weltalor.bean;

import java.io.Serializable;
import java.util.List;

public class ChatImgInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String imgUrl = "";
	private int thumbnailHeight;
	private String thumbnailLocalPath = "";
	private int thumbnailWidth;
	private int imgHeight;
	private int imgWidth;
	private String localPath = "";

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	public String getThumbnailLocalPath() {
		return thumbnailLocalPath;
	}

	public void setThumbnailLocalPath(String thumbnailLocalPath) {
		this.thumbnailLocalPath = thumbnailLocalPath;
	}

	public int getThumbnailWidth() {
		return thumbnailWidth;
	}

	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	public int getImgHeight() {
		return imgHeight;
	}

	public void setImgHeight(int imgHeight) {
		this.imgHeight = imgHeight;
	}

	public int getImgWidth() {
		return imgWidth;
	}

	public void setImgWidth(int imgWidth) {
		this.imgWidth = imgWidth;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

}
