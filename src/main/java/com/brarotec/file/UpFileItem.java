package com.brarotec.file;

/**
 * One file to upload: the local path, the object name to store it under, and the URL it got.
 */
public class UpFileItem {

	private String file_path = "";
	private String upload_name = "";
	private String file_url = "";

	public String getFile_path() {
		return file_path;
	}

	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}

	public String getUpload_name() {
		return upload_name;
	}

	public void setUpload_name(String upload_name) {
		this.upload_name = upload_name;
	}

	public String getFile_url() {
		return file_url;
	}

	public void setFile_url(String file_url) {
		this.file_url = file_url;
	}

}
