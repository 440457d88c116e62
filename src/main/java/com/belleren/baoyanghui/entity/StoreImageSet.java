package com.belleren.baoyanghui.entity;

import java.io.Serializable;

/**
 * 门店图片 (one of a store detail's placePhotos: fileType, imageName). Serializable: the list
 * travels in StoreDetailInfo and in ShowStoreImageActivity's "images_array" extra.
 */
public class StoreImageSet implements Serializable {
	private int fileType;
	private String imageName;

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
}
