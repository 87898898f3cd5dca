/*
 * Dialog that lists a LongData's items as rows under its title and reports the tapped one. Each
 * row stores the data's id and its LongItem as keyed view tags. onClick reads them back, closes
 * the dialog and passes tag, id and item to OnListItemDialogListener.
 */
package org.brarotec.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarotec.R;

import org.brarotec.log.LcptLog;

/**
 *长按列表对话框
 */
public class LongItemDialog implements OnClickListener {

	private Activity mActivity;
	private OnListItemDialogListener listener;
	private String tag;//某个列表的标识
	private Dialog mDialog;
	private View mView;
	private TextView tilte_text;
	private LinearLayout data_layout;
	
	/**
	 * 列表点击对话框
	 * @param activity
	 * @param listener 回调接口
	 */
	public LongItemDialog(Activity activity,OnListItemDialogListener listener){
		this.mActivity = activity;
		this.listener = listener;
		initView();
	}
	
	
	private void initView(){
		mDialog = new Dialog(mActivity, R.style.MYdialog);
		mView = View.inflate(mActivity, R.layout.dialog_long_list, null);
		tilte_text = (TextView)mView.findViewById(R.id.tilte_text);
		data_layout = (LinearLayout)mView.findViewById(R.id.data_layout);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setContentView(mView);
	}
	
	public void onShowDialog(String tag,LongData data){
		// A call while the dialog is already showing is ignored, keeping the current rows and tag.
		if(!mDialog.isShowing()){
			this.tag = tag;
			tilte_text.setText(data.title);
			data_layout.removeAllViews();
			for(int i=0;i < data.mLongItems.size();i++)
				addListItemView(data,i);
			mDialog.show();
		}
	}
	
	public void onCancelDialog(){
		mDialog.cancel();
	}
	
	private void addListItemView(LongData data,int i){
		View view = View.inflate(mActivity, R.layout.dialog_long_list_item, null);
		TextView textView = (TextView)view.findViewById(R.id.item_name_text);
		LongItem item = data.mLongItems.get(i);
		textView.setText(item.name);
		// The id is stored as text under a keyed tag and parsed back to an int in onClick.
		textView.setTag(R.id.dialog_id,""+data.id);
		textView.setTag(R.id.dialog_item, item);
		textView.setOnClickListener(this);
		data_layout.addView(view);
		// On the last row the bottom selector is used and the divider is hidden.
		if(i == data.mLongItems.size()-1){
			textView.setBackgroundResource(R.drawable.item_bottom_click_selector);
			view.findViewById(R.id.item_line_image).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.item_name_text:
			// The dialog is closed before the callback, so it closes even if reading the tags or
			// the callback throws.
			onCancelDialog();
			try{
			int id = Integer.valueOf((String)v.getTag(R.id.dialog_id));
			LongItem item = (LongItem)v.getTag(R.id.dialog_item);
			listener.onListItemDialog(tag, id, item);
			}catch (Exception e) {
				LcptLog.showErrorLog("", "Exception:"+e);
			}
			break;
		}
	}
	
	public interface OnListItemDialogListener{
		void onListItemDialog(String tag,int id,LongItem item);
	}

}
