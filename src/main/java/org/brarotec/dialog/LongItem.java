package org.brarotec.dialog;

/**
 *长按选择类别项
 */
public class LongItem {
	public String name;//名称
	/**
	 * Both fields come back unchanged to the listener through the clicked item.
	 */
	public int type;//类别ID
}
