/*
 * Title, id and long-press items that LongItemDialog turns into rows.
 */
package org.brarotec.dialog;

import java.util.ArrayList;

/**
 *长按事件数据
 */
public class LongData {
	public static final int delete_type = 1;
	public int id = 0;
	public String title = "";
	public ArrayList<LongItem> mLongItems = new ArrayList<LongItem>();
}
