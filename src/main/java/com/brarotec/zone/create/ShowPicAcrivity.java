/*
 * Reuses the inherited big-picture gallery as a picture remover: each tap removes one entry from
 * the album, and the edited album is handed back to the caller with result code 10014 when the
 * user closes the screen or when the last picture is gone.
 */
package com.brarotec.zone.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brarotec.pic.ShowBigGalleryActivity;

public class ShowPicAcrivity extends ShowBigGalleryActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onShowDeteleVisibility(View.VISIBLE);
		onShowVisibility(View.GONE);
	}

	@Override
	public void onClickGallery(int position) {
		// The gallery position is first turned into the stored album key, and that key is what
		// gets passed to removeAlbumList.
		Integer index = getAlbumData().getAlbumListItem(position);
		getAlbumData().removeAlbumList(index);
		onNotifyDataSetChanged(0);
		// Once the album is empty the screen closes by itself, so the caller gets an empty album
		// and rebuilds an empty grid.
		if (getAlbumData().getAlbumListSize() == 0) {
			Intent intent = new Intent();
			intent.putExtra("picData", getAlbumData());
			setResult(10014, intent);
			finish();
		}
	}

	@Override
	public void onClickFinish() {
		Intent intent = new Intent();
		intent.putExtra("picData", getAlbumData());
		setResult(10014, intent);
		finish();
	}

}
