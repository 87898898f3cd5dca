package org.brarotec.data;

/**
 * Newest app version the server offers, where to get it, and its notice.
 */
public class VersionInfo {

	private int version = 0;
	private String url = "";
	private String notice = "";

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

}
