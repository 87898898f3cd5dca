/*
 * Carries out cover and delete actions for ShowBigActivity and keeps the app-wide album in step
 * with them. A cover change is applied locally at once and then sent to the server. A delete is
 * only sent, with a progress dialog, and is applied when the server's reply arrives as a broadcast
 * through ShowBigReceiver. onSetAlbumData is the shared step: it marks the cover in both the
 * activity's and the application's album data, moves it to the front of the application's list and
 * sets result code 10005 on the activity.
 */
package com.brarotec.user;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.brarotec.R;
import com.brarotec.file.DeleteFileLoader;
import com.brarotec.user.modify.ModifyPackage;

import java.util.ArrayList;

import org.brarotec.data.AlbumItem;
import org.brarotec.data.MyApplication;
import org.brarotec.log.LcptToast;

public class ShowBigLogic {
	private ShowBigActivity mActivity;
	private MyApplication mApp;
	private ShowBigReceiver mReceiver;
	
	private ModifyPackage mPackage;
	private LcptToast mToast;
	private DeleteFileLoader mFileLoader;
	
	public ShowBigLogic(ShowBigActivity mActivity) {
		this.mActivity=mActivity;
		mApp=(MyApplication) mActivity.getApplication();
		mPackage=ModifyPackage.getInstance();
		mToast=LcptToast.getToast(mActivity);
		mFileLoader=DeleteFileLoader.getInstance();
	}
	
	
	protected void onRegisterReceiver(){
		mReceiver=new ShowBigReceiver(this);
		IntentFilter filter=new IntentFilter();
		filter.addAction("org.brarotec.data.receiver");
		// From Android 13 a runtime receiver must state whether it is exported; this one accepts
		// broadcasts only from the app itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mActivity.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mActivity.registerReceiver(mReceiver, filter);
		}
	}
	
	protected void onUnRegisterReceiver(){
		mActivity.unregisterReceiver(mReceiver);
	}
	
	/**
	 * 设置封面
	 */
	protected void onSetCover(String tag){
		try {
			// The tag is the gallery index; a tag that is not a number is ignored.
			int index=Integer.valueOf(tag);
			int pic_id=mActivity.getAlbumData().getAlbumListItem(index);
			onSetAlbumData(pic_id);
			// the cover moves to the front of the list: the pager follows it, so that the picture on screen stays the one the menu acts on
			mActivity.onNotifyDataSetChanged(0);
			byte[] mData=mPackage.onSetUserPhotosCover(pic_id);
			// The local change above is made before this request goes out.
			mApp.getLoginTcpManager().addSendData(true, mData);
		} catch (NumberFormatException e) {
		}
	}
	
	/**删除图片
	 * @param tag
	 */
	protected void onDelete(String tag){
		try {
			int index=Integer.valueOf(tag);
			int pic_id=mActivity.getAlbumData().getAlbumListItem(index);
			mActivity.onShowProgressDialog(R.string.audir_processing);
			byte[] mData=mPackage.onDeleteUserPhotos(pic_id);
			mApp.getLoginTcpManager().addSendData(true, mData);
		} catch (NumberFormatException e) {
		}
	}
	
	/**接收设置封面
	 */
	protected void onRevSetUserPhotosCover(String json){
		
	}
	
	/**接收删除
	 */
	protected void onRevDeleteUserPhotos(String json){
		// Closes the dialog shown by onDelete, whatever the result.
		mActivity.onCancelProgressDialog();
		int result=mPackage.getJsonResult(json);
		// Codes below 20000 count as success. Any other code shows the failure toast and leaves
		// the album as it was.
		if (result<20000) {
			int del_pic_id=mPackage.getJsonDel_pic_id(json);
			// The reply names the cover after the delete, and onSetAlbumData applies it.
			int cover_pic_id=mPackage.getJsonCover_pic_id(json);
			mActivity.getAlbumData().removeAlbumList(del_pic_id);
			mActivity.onNotifyDataSetChanged(0);
			onSetAlbumData(cover_pic_id);
			AlbumItem item=mActivity.getAlbumData().getAlbumMap(del_pic_id);
			// Removes the cached thumbnail and full-size files of the deleted picture.
			mFileLoader.onDeleteFileLoader(mApp, new String[]{item.getSmall_pic(),item.getBig_pic()});
			mToast.showToast("删除成功");
			// With no pictures left the gallery has nothing to show, so the screen closes.
			if (mActivity.getAlbumData().getAlbumListSize()==0) {
				mActivity.finish();
			}
		}else{
			mToast.showToast("删除失败");
		}
		
	}
	
	
	/**
	 * Rebuilds the order from the activity's list. For example, pictures [7, 3, 9] with cover 3
	 * become [3, 7, 9], with 3 marked as cover and 7 and 9 unmarked in both copies. An id not in
	 * the list leaves the order unchanged and every picture unmarked.
	 */
	protected void onSetAlbumData(int cover_pic_id){
		ArrayList<Integer> mAlbumList=new ArrayList<Integer>();
		int picId=0,index=0;
		AlbumItem item,mItem;
		for (int i = 0; i < mActivity.getAlbumData().getAlbumListSize(); i++) {
			picId=mActivity.getAlbumData().getAlbumListItem(i);
			item=mApp.getUserInfo().getAlbumData().getAlbumMap(picId);
			mItem=mActivity.getAlbumData().getAlbumMap(picId);
			if (cover_pic_id==picId) {
				item.setIs_cover(1);
				mItem.setIs_cover(1);
				index=0;
				mAlbumList.add(index, picId);
			}else {
				item.setIs_cover(0);
				mItem.setIs_cover(0);
				mAlbumList.add(picId);
			}
		}
		// Only the application's list is replaced; the activity's own list keeps its order.
		mApp.getUserInfo().getAlbumData().clearAlbumList();
		mApp.getUserInfo().getAlbumData().addAllAlbumList(mAlbumList);
		
		mActivity.setResult(10005);
	}
	
	
}
