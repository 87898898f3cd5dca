/*
 * Full-screen album gallery that adds a per-picture menu for making a picture the album cover or
 * deleting it. A gallery tap opens BigPicMenu, tagged with the picture's index. The chosen item
 * goes to ShowBigLogic, which sends the request and handles the server's broadcast reply, using
 * this activity's progress dialog while a delete is pending.
 */
package com.brarotec.user;

import android.os.Bundle;

import com.brarotec.pic.ShowBigGalleryActivity;

import org.brarotec.data.AlbumItem;
import org.brarotec.dialog.BigPicMenu;
import org.brarotec.dialog.OnMenuItemClickListener;
import org.brarotec.dialog.ProgressDialog;

public class ShowBigActivity extends ShowBigGalleryActivity {

	private BigPicMenu mBigPicMenu;
	private ProgressDialog mProgressDialog;
	private ShowBigLogic mLogic;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShowBigListener listener=new ShowBigListener();
		mBigPicMenu=new BigPicMenu(this, listener, null);
		mProgressDialog=new ProgressDialog(this, listener);
		
		mLogic=new ShowBigLogic(this);
		// Registered here and unregistered in onDestroy, so replies reach this screen only while
		// it exists.
		mLogic.onRegisterReceiver();
	}
	
	@Override
	protected void onDestroy() {
		mLogic.onUnRegisterReceiver();
		super.onDestroy();
	}
	
	@Override
	public void onClickGallery(int index) {
		int pic_id=getAlbumData().getAlbumListItem(index);
		AlbumItem item=getAlbumData().getAlbumMap(pic_id);
		// The second argument is true only for a picture that is not the cover.
		mBigPicMenu.showMenu(index+"", item.getIs_cover()==0);
	}

	@Override
	public void onClickFinish() {
		finish();
	}
	
	protected void onShowProgressDialog(int resid){
		mProgressDialog.showDialog("", resid);
	}
	
	protected void onCancelProgressDialog(){
		mProgressDialog.cancelDialog();
	}
	
	class ShowBigListener implements OnMenuItemClickListener,ProgressDialog.CancelListener{
		
		@Override
		public void onMenuItemClick(String tag, int index) {
			// Item 0 sets the cover and item 1 deletes; the tag is the gallery index as a string.
			switch (index) {
			case 0:
				mLogic.onSetCover(tag);
				break;
			case 1:
				mLogic.onDelete(tag);
				break;

			default:
				break;
			}
		}

		@Override
		public void onCancel(String tag) {
			// Only hides the dialog; a delete request already sent is not withdrawn.
			mProgressDialog.cancelDialog();
		}
		
	}
	
}
