package org.brarotec.logic;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Text helpers: the encoding of protocol text fields, MD5 file names, money display (amounts are
 * in 1/100 yuan) and the soft keyboard.
 */
public class TextLogic {

	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final Pattern BASE64 = Pattern.compile("[A-Za-z0-9+/]*={0,2}");
	private static volatile TextLogic mLogic;

	private TextLogic() {
	}

	public static synchronized TextLogic getIntent() {
		if (mLogic == null) {
			mLogic = new TextLogic();
		}
		return mLogic;
	}

	/**
	 * Encodes a text field for the server: Base64 (no line breaks) of its UTF-8 bytes; "" for null.
	 */
	public String onEncode(String text) {
		if (text == null) {
			return "";
		}
		return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
	}

	/**
	 * Inverse of onEncode; "" for null or empty. A value that is not valid Base64 comes back
	 * unchanged.
	 */
	public String onDecode(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		// android.util.Base64 skips characters outside its alphabet, so validity is checked here.
		if (text.length() % 4 != 0 || !BASE64.matcher(text).matches()) {
			return text;
		}
		return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
	}

	/**
	 * 32 lowercase hex digits of the MD5 of the UTF-8 text.
	 */
	public String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				builder.append(String.format(Locale.US, "%02x", b & 0xFF));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform provides MD5.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Amount in 1/100 with two decimals: 1250 -> "12.50".
	 */
	public String getPayMoney(int money) {
		return String.format(Locale.US, "%.2f", money / 100.0);
	}

	/**
	 * Amount in 1/100 with one decimal: 1250 -> "12.5", 1200 -> "12.0".
	 */
	public String getOneMoney(int money) {
		return String.format(Locale.US, "%.1f", money / 100.0);
	}

	/**
	 * Amount in 1/100 without trailing zeros: 1250 -> "12.5", 1200 -> "12", 1205 -> "12.05".
	 */
	public String getGiftMoney(int money) {
		String text = getPayMoney(money);
		if (text.endsWith("0")) {
			text = text.substring(0, text.length() - 1);
		}
		if (text.endsWith(".0")) {
			text = text.substring(0, text.length() - 2);
		}
		return text;
	}

	/**
	 * Content of a gift reply, read back by ShortVideoInfoAdapter: the gift name between "[" and
	 * "]", the count between "<highlight>" tags.
	 */
	public String onSendGift(String gift_name, int size) {
		return "送出[" + gift_name + "] x<highlight>" + size + "</highlight>";
	}

	public void hideKeyBroad(Context mContext, TextView view) {
		InputMethodManager manager = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public void showKeyBroad(Activity mActivity, EditText edit) {
		InputMethodManager manager = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
	}
}
