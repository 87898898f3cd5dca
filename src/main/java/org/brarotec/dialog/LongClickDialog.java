/*
 * Dialog listing ClickData's items as tappable rows under its title, for a list identified by a
 * caller tag. onShowDialog rebuilds the rows each time it opens. Tapping a row passes the tag and
 * its ClickItem to OnListItemDialogListener and closes the dialog.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;

/**
 * 长按事件列表
 */
public class LongClickDialog implements OnClickListener {

	private Activity mActivity;
	private OnListItemDialogListener listener;
	private String tag;//某个列表的标识
	private Dialog mDialog;
	private View mView;
	private TextView group_tilte_text;
	private LinearLayout dialog_list_layout;
	
	/**
	 * 列表点击对话框
	 * @param activity
	 * @param listener 回调接口
	 */
	public LongClickDialog(Activity activity,OnListItemDialogListener listener){
		this.mActivity = activity;
		this.listener = listener;
		initView();
	}
	
	
	private void initView(){
		mDialog = new Dialog(mActivity, R.style.MYdialog);
		mView = View.inflate(mActivity, R.layout.dialog_list, null);
		group_tilte_text = (TextView)mView.findViewById(R.id.group_tilte_text);
		dialog_list_layout = (LinearLayout)mView.findViewById(R.id.dialog_list_layout);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mView);
	}
	
	public void onShowDialog(String tag,ClickData data){
		// Ignored while showing, so the rows and tag are not rebuilt under the user.
		if(!mDialog.isShowing()){
			this.tag = tag;
			group_tilte_text.setText(data.getTitle());
			// Rows from the previous showing are cleared before new ones are added; an empty item
			// list still shows the title.
			dialog_list_layout.removeAllViews();
			addListItemView(data);
			mDialog.show();
		}
	}
	
	public boolean isShowing(){
		return mDialog != null ? mDialog.isShowing() : false;
	}
	
	public void onCancelDialog(){
		mDialog.cancel();
	}
	
	private void addListItemView(ClickData data){
		for(int i=0; i<data.getClickItemListSize();i++){
			ClickItem item = data.getClickItemList(i);
			View view = View.inflate(mActivity, R.layout.dialog_list_item, null);
			TextView textView = (TextView)view.findViewById(R.id.item_name_text);
			textView.setText(item.getTitle());
			// The last row gets the bottom selector and loses its divider line.
			if(i == data.getClickItemListSize()-1){
				textView.setBackgroundResource(R.drawable.item_bottom_click_selector);
				view.findViewById(R.id.item_line_image).setVisibility(View.GONE);
			}
			// The item rides on the view's tag so onClick can recover it without an index.
			textView.setTag(item);
			textView.setOnClickListener(this);
			dialog_list_layout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_name_text:
			if(listener != null){
				Object obj = v.getTag();
				// Tags that are not a ClickItem are skipped, but the dialog still closes.
				if(obj instanceof ClickItem)
					listener.onListItemDialog(tag, (ClickItem)obj);
			}
			onCancelDialog();
			break;
		}
	}
	
	
	public interface OnListItemDialogListener{
		void onListItemDialog(String tag,ClickItem item);
	}
	
}
