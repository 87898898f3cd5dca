/*
 * Callback that EventMenu and MsgMenu use to report the caller's tag and the picked entry's type
 * code.
 */
package org.brarotec.dialog;

/**
 * 底部菜单回调接口
 */
public interface OnMenuItemClickListener {
	public void onMenuItemClick(String tag,int type);
}
