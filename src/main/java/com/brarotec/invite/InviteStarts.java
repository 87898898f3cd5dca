/*
 * Holds the current media state of an invite as one of five int constants; a new instance starts
 * at 0, which is Idle.
 */
package com.brarotec.invite;

public class InviteStarts {
	public static final int Idle = 0;//无状态
	public static final int Video_Invite = 1;//加载视频中
	public static final int Got_Video = 2;//收到视频
	public static final int InVideo = 3;//视频中
	public static final int Service_Evaluation = 4;//接收评价中
	private int MediaStarts;

	protected int getMediaStarts() {
		return MediaStarts;
	}

	protected void setMediaStarts(int MediaStarts) {
		this.MediaStarts = MediaStarts;
	}

}
