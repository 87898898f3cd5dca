package com.brarotec.invite.video;

import android.os.Bundle;
import android.widget.TextView;

import com.brarotec.R;

/**
 * Incoming video invite. It is the voice invite screen with its own title: the shared logic opens
 * com.brarotec.media.VideoActivity for chat type 20 once the call is set up.
 */
public class BeInviteActivity extends com.brarotec.invite.audio.BeInviteActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.invite_title_text)).setText("视频聊天邀请");
	}
}
