package com.brarotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brarotec.R;

/**
 * ListView with a pull-to-refresh header (always list position 0) and a load-more footer that
 * shows while a page loads. setHeaderLock(true) switches pulling on, setFooterLock(true) switches
 * paging on; both start on. Every reply ends with onRefreshComplete, which closes both.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	private static final int state_done = 0;
	private static final int state_pull = 1;
	private static final int state_release = 2;
	private static final int state_refreshing = 3;

	private View head_view;
	private ImageView head_arrow;
	private TextView head_title;
	private View foot_view;
	private int headHeight;
	private int headState = state_done;
	private float startY = -1;
	private boolean isFootLoading = false;
	private boolean isHeaderLock = true;
	private boolean isFooterLock = true;

	private OnRefreshListner refreshListner;
	private OnFootListener footListener;
	private OnListScrollListener listScrollListener;
	private OnScrollListener scrollListener;

	public interface OnRefreshListner {
		public void onHeadLoading();
	}

	public interface OnFootListener {
		/** True when everything is loaded already, so no further page is asked for. */
		public boolean onFootComplete();

		public void onFootLoading();
	}

	public interface OnListScrollListener {
		public void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	public CustomListView(Context context) {
		super(context);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CustomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		head_view = inflater.inflate(R.layout.list_head_refresh, this, false);
		head_arrow = (ImageView) head_view.findViewById(R.id.head_arrow);
		head_title = (TextView) head_view.findViewById(R.id.head_title);
		head_view.measure(0, 0);
		headHeight = head_view.getMeasuredHeight();
		onSetHeadState(state_done, 0);
		addHeaderView(head_view, null, false);

		// The footer row stays in the list; only its content is shown while a page loads.
		LinearLayout foot_layout = new LinearLayout(context);
		foot_view = inflater.inflate(R.layout.list_footer_refresh, foot_layout, false);
		foot_view.setVisibility(View.GONE);
		foot_layout.addView(foot_view);
		addFooterView(foot_layout, null, false);

		super.setOnScrollListener(this);
	}

	public void setOnRefreshListner(OnRefreshListner listener) {
		refreshListner = listener;
	}

	public void setOnFootListener(OnFootListener listener) {
		footListener = listener;
	}

	public void setOnListScrollListener(OnListScrollListener listener) {
		listScrollListener = listener;
	}

	/** The list watches its own scrolling for paging; a caller's listener is told as well. */
	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	public void setHeaderLock(boolean isHeaderLock) {
		this.isHeaderLock = isHeaderLock;
	}

	public void setFooterLock(boolean isFooterLock) {
		this.isFooterLock = isFooterLock;
	}

	/**
	 * Shows the header as refreshing and, when isLoading is true, asks the listener for the first
	 * page.
	 */
	public void onRefreshHeadView(boolean isLoading) {
		onSetHeadState(state_refreshing, headHeight);
		setSelection(0);
		if (isLoading && refreshListner != null) {
			refreshListner.onHeadLoading();
		}
	}

	/**
	 * Starts loading the next page, as scrolling to the end of the list does. Nothing happens while
	 * paging is off, a load runs, or the listener reports everything loaded.
	 */
	public void onRefreshFootView() {
		if (!isFooterLock || isFootLoading || headState == state_refreshing || footListener == null
				|| footListener.onFootComplete()) {
			return;
		}
		isFootLoading = true;
		foot_view.setVisibility(View.VISIBLE);
		footListener.onFootLoading();
	}

	public void onRefreshComplete() {
		onSetHeadState(state_done, 0);
		isFootLoading = false;
		foot_view.setVisibility(View.GONE);
	}

	private void onSetHeadState(int state, int pull) {
		headState = state;
		head_view.setPadding(0, state == state_done ? -headHeight : pull - headHeight, 0, 0);
		head_arrow.setVisibility(state == state_refreshing ? View.GONE : View.VISIBLE);
		head_arrow.setRotation(state == state_release ? 180 : 0);
		head_title.setText(state == state_refreshing ? R.string.list_head_refresh : R.string.list_head_pull_down);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isHeaderLock && headState != state_refreshing) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// The header follows the finger at half speed; pulled past its own height it
					// refreshes on release.
					int pull = (int) ((ev.getY() - startY) / 2);
					if (pull > 0) {
						onSetHeadState(pull >= headHeight ? state_release : state_pull, pull);
					} else if (headState != state_done) {
						onSetHeadState(state_done, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (headState == state_release) {
					onRefreshHeadView(true);
				} else if (headState == state_pull) {
					onSetHeadState(state_done, 0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (listScrollListener != null) {
			listScrollListener.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// The last row is in sight and the list holds data rows, or pulling is off so that paging
		// must bring the first page too: ask for the next page.
		// The footer row has no height while idle, so the last data row in sight is the end.
		if (visibleItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount()
				&& (totalItemCount > getHeaderViewsCount() + getFooterViewsCount() || !isHeaderLock)) {
			onRefreshFootView();
		}
	}
}
