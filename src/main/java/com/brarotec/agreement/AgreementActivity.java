package com.brarotec.agreement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarotec.MySwipeBackActivity;
import com.brarotec.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows an agreement text from the assets. The caller passes the asset path as "protocol" and the
 * screen title as "title".
 */
public class AgreementActivity extends MySwipeBackActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		init();
	}

	private void init() {
		AgreementListener listener = new AgreementListener();
		findViewById(R.id.back_image).setOnClickListener(listener);
		String title = getIntent().getStringExtra("title");
		if (title != null) {
			((TextView) findViewById(R.id.title_text)).setText(title);
		}
		((TextView) findViewById(R.id.content_text)).setText(onReadAsset(getIntent().getStringExtra("protocol")));
	}

	/**
	 * Reads the whole asset as UTF-8. A missing path or asset gives an empty text.
	 */
	private String onReadAsset(String path) {
		if (path == null) {
			return "";
		}
		InputStream in = null;
		try {
			in = getAssets().open(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	class AgreementListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_image:
				finish();
				break;
			}
		}
	}
}
