/*
 * Holds the path and byte size of one picture; both are set through setters and start out empty
 * and zero.
 */
package com.brarotec.pic.select;

/**
 * One picture found on the device.
 */
public class ImageItem {

	private String image_path = "";
	private long image_size = 0;

	public void setImage_path(String image_path) {
		this.image_path = image_path;
	}

	public void setImage_size(long image_size) {
		this.image_size = image_size;
	}

}
