/*
 * Shows a grid menu of chat actions and routes taps either to the OnSendListener or to BitmapLogic
 * picture requests. The ViewStub is inflated and the grid wired on the first onShowMenu; later
 * calls only toggle visibility. Every handled tap hides the menu afterwards.
 */
package com.brarotec.msg;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarotec.R;

import org.brarotec.logic.BitmapLogic;

/**
 * 消息菜单管理
 */
public class MenuLogic implements AdapterView.OnItemClickListener {
	private ViewStub menu_stub;
	private View menu_layout;
	private GridView gridView;
	private Activity mActivity;
	private MenuAdapter mAdapter;
	private MsgMediaLogic.OnSendListener listener;
	private LayoutInflater inflater;

	/**
	 * 构造
	 */
	public MenuLogic(Activity mActivity, ViewStub menu_stub,
			MsgMediaLogic.OnSendListener listener) {
		this.menu_stub = menu_stub;
		this.mActivity = mActivity;
		this.listener = listener;
		// The inflater is kept for the adapter rows; nothing is inflated until onShowMenu.
		inflater = LayoutInflater.from(mActivity);
	}

	/**
	 * 初始化菜单
	 */
	private void init() {
		// Runs once, right after the stub is inflated, since menu_layout is null before that.
		gridView = (GridView) menu_layout.findViewById(R.id.menu_grid);
		// A transparent selector removes the default tap highlight.
		gridView.setSelector(new ColorDrawable(0));
		mAdapter = new MenuAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 显示菜单
	 */
	protected void onShowMenu() {
		if (menu_layout == null) {
			// A ViewStub can be inflated only once, so the inflated layout is kept and reused.
			menu_layout = menu_stub.inflate();
			init();
		} else {
			menu_layout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏菜单
	 */
	protected void onGoneMenu() {
		if (menu_layout != null) {
			menu_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取当前菜单显示状态
	 */
	public boolean isShowMenu() {
		// Stays false until the menu has been shown at least once.
		return menu_layout != null
				&& menu_layout.getVisibility() != View.GONE;
	}

	class MenuAdapter extends BaseAdapter {
		/**
		 * logos and texts are parallel arrays indexed by position, and the count follows logos, so
		 * both must stay the same length.
		 */
		private int[] logos = { R.drawable.audio_logo, R.drawable.video_logo,
				R.drawable.album_logo, R.drawable.photo_logo,
				R.drawable.reward_logo };
		private String[] texts = { "语音聊天", "视频聊天", "图片", "拍照", "打赏" };

		@Override
		public int getCount() {
			return logos.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows are reused through the ViewHolder stored in their tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.menu_grid_item, null);
				holder.menu_item_image = (ImageView) convertView
						.findViewById(R.id.menu_item_image);
				holder.menu_item_text = (TextView) convertView
						.findViewById(R.id.menu_item_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.menu_item_image.setImageResource(logos[position]);
			holder.menu_item_text.setText(texts[position]);
			return convertView;
		}

		private class ViewHolder {
			ImageView menu_item_image;
			TextView menu_item_text;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow the order of the arrays: 0 voice, 1 video, 2 album, 3 camera, 4 reward.
		switch (position) {
		case 0:
			listener.onClickAudio();
			onGoneMenu();
			break;
		case 1:
			listener.onClickVideo();
			onGoneMenu();
			break;
		case 2:
			// The numbers passed here are request codes; whatever handles the result must use the
			// same values.
			BitmapLogic.getIntent().onGotTakePicture(mActivity, 20002);
			onGoneMenu();
			break;

		case 3:
			BitmapLogic.getIntent().onGotTakePhoto(mActivity, 20001);
			onGoneMenu();
			break;
		case 4:
			listener.onClickReward();
			onGoneMenu();
			break;
		case 5:
			listener.onClickReserve();
			onGoneMenu();
			break;
		}
	}
}
