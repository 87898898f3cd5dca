/*
 * Holds the system face set: two parallel arrays of 90 drawable ids, the face names loaded from
 * resources, a name-to-drawable map, and one regex that matches any face name. getInstance builds
 * a single shared instance. replaceString turns face names in text into inline image spans, and
 * getReplace measures a face name that ends the text. The name array must line up by index with
 * the drawable arrays.
 */
package com.brarotec.shortvideo.info;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.brarotec.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 系统表情数据
 */
public class FaceInfo {

	private static FaceInfo mFaceInfo;
	
	/**
	 * These drawables are used for inline spans in text and are index-aligned with mFaceNames.
	 */
	private int[] mFaceLogoId = {
			R.drawable.sys_face_001,R.drawable.sys_face_002,R.drawable.sys_face_003,
			R.drawable.sys_face_004,R.drawable.sys_face_005,R.drawable.sys_face_006,
			R.drawable.sys_face_007,R.drawable.sys_face_008,R.drawable.sys_face_009,
			R.drawable.sys_face_010,R.drawable.sys_face_011,R.drawable.sys_face_012,
			R.drawable.sys_face_013,R.drawable.sys_face_014,R.drawable.sys_face_015,
			R.drawable.sys_face_016,R.drawable.sys_face_017,R.drawable.sys_face_018,
			R.drawable.sys_face_019,R.drawable.sys_face_020,R.drawable.sys_face_021,
			R.drawable.sys_face_022,R.drawable.sys_face_023,R.drawable.sys_face_024,
			R.drawable.sys_face_025,R.drawable.sys_face_026,R.drawable.sys_face_027,
			R.drawable.sys_face_028,R.drawable.sys_face_029,R.drawable.sys_face_030,
			R.drawable.sys_face_031,R.drawable.sys_face_032,R.drawable.sys_face_033,
			R.drawable.sys_face_034,R.drawable.sys_face_035,R.drawable.sys_face_036,
			R.drawable.sys_face_037,R.drawable.sys_face_038,R.drawable.sys_face_039,
			R.drawable.sys_face_040,R.drawable.sys_face_041,R.drawable.sys_face_042,
			R.drawable.sys_face_043,R.drawable.sys_face_044,R.drawable.sys_face_045,
			R.drawable.sys_face_046,R.drawable.sys_face_047,R.drawable.sys_face_048,
			R.drawable.sys_face_049,R.drawable.sys_face_050,R.drawable.sys_face_051,
			R.drawable.sys_face_052,R.drawable.sys_face_053,R.drawable.sys_face_054,
			R.drawable.sys_face_055,R.drawable.sys_face_056,R.drawable.sys_face_057,
			R.drawable.sys_face_058,R.drawable.sys_face_059,R.drawable.sys_face_060,
			R.drawable.sys_face_061,R.drawable.sys_face_062,R.drawable.sys_face_063,
			R.drawable.sys_face_064,R.drawable.sys_face_065,R.drawable.sys_face_066,
			R.drawable.sys_face_067, R.drawable.sys_face_068,R.drawable.sys_face_069,
			R.drawable.sys_face_070,R.drawable.sys_face_071,R.drawable.sys_face_072,
			R.drawable.sys_face_073,R.drawable.sys_face_074,R.drawable.sys_face_075,
			R.drawable.sys_face_076,R.drawable.sys_face_077, R.drawable.sys_face_078,
			R.drawable.sys_face_079,R.drawable.sys_face_080,R.drawable.sys_face_081,
			R.drawable.sys_face_082,R.drawable.sys_face_083,R.drawable.sys_face_084,
			R.drawable.sys_face_085,R.drawable.sys_face_086,R.drawable.sys_face_087,
			R.drawable.sys_face_088,R.drawable.sys_face_089,R.drawable.sys_face_090};
	
	/**
	 * These drawables are shown in the picker grid. FaceLogic maps a grid cell back to a name by
	 * the same index, so their order must match mFaceNames.
	 */
	private int[] mFaceListLogoId = {
			R.drawable.face_001,R.drawable.face_002,R.drawable.face_003,
			R.drawable.face_004,R.drawable.face_005,R.drawable.face_006,
			R.drawable.face_007,R.drawable.face_008,R.drawable.face_009,
			R.drawable.face_010,R.drawable.face_011,R.drawable.face_012,
			R.drawable.face_013,R.drawable.face_014,R.drawable.face_015,
			R.drawable.face_016,R.drawable.face_017,R.drawable.face_018,
			R.drawable.face_019,R.drawable.face_020,R.drawable.face_021,
			R.drawable.face_022,R.drawable.face_023,R.drawable.face_024,
			R.drawable.face_025,R.drawable.face_026,R.drawable.face_027,
			R.drawable.face_028,R.drawable.face_029,R.drawable.face_030,
			R.drawable.face_031,R.drawable.face_032,R.drawable.face_033,
			R.drawable.face_034,R.drawable.face_035,R.drawable.face_036,
			R.drawable.face_037,R.drawable.face_038,R.drawable.face_039,
			R.drawable.face_040,R.drawable.face_041,R.drawable.face_042,
			R.drawable.face_043,R.drawable.face_044,R.drawable.face_045,
			R.drawable.face_046,R.drawable.face_047,R.drawable.face_048,
			R.drawable.face_049,R.drawable.face_050,R.drawable.face_051,
			R.drawable.face_052,R.drawable.face_053,R.drawable.face_054,
			R.drawable.face_055,R.drawable.face_056,R.drawable.face_057,
			R.drawable.face_058,R.drawable.face_059,R.drawable.face_060,
			R.drawable.face_061,R.drawable.face_062,R.drawable.face_063,
			R.drawable.face_064,R.drawable.face_065,R.drawable.face_066,
			R.drawable.face_067, R.drawable.face_068,R.drawable.face_069,
			R.drawable.face_070,R.drawable.face_071,R.drawable.face_072,
			R.drawable.face_073,R.drawable.face_074,R.drawable.face_075,
			R.drawable.face_076,R.drawable.face_077, R.drawable.face_078,
			R.drawable.face_079,R.drawable.face_080,R.drawable.face_081,
			R.drawable.face_082,R.drawable.face_083,R.drawable.face_084,
			R.drawable.face_085,R.drawable.face_086,R.drawable.face_087,
			R.drawable.face_088,R.drawable.face_089,R.drawable.face_090};

	private String[] mFaceNames;
	private Pattern pattern;

	private HashMap<String, Integer> images;

	/**
	 * initMap runs before buildPattern, so a name array whose length differs from mFaceLogoId
	 * throws IllegalStateException before the regex is compiled.
	 */
	private FaceInfo(Context context) {
		mFaceNames = context.getResources().getStringArray(R.array.face_name);
		initMap();
		buildPattern();
	}

	/**
	 * Not synchronized. The context is only used to read the names on first creation, and later
	 * arguments are ignored.
	 */
	public static FaceInfo getInstance(Context context) {
		if (mFaceInfo == null) {
			mFaceInfo = new FaceInfo(context);
		}
		return mFaceInfo;
	}

	public int[] getFaceLogoId() {
		return mFaceLogoId;
	}

	public int[] getFaceListLogoId() {
		return mFaceListLogoId;
	}
	
	public String[] getFaceNames() {
		return mFaceNames;
	}
	
	private void buildPattern() {
		// Builds an alternation of all names inside one group, passing each through Pattern.quote
		// so regex characters in a name match literally. The trailing '|' is then overwritten by
		// ')'.
		StringBuilder patternString = new StringBuilder(mFaceNames.length * 2 + 1);
		patternString.append('(');
		for (String s : mFaceNames) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		pattern = Pattern.compile(patternString.toString());
	}

	private void initMap() {
		if(mFaceLogoId.length != mFaceNames.length){
			throw new IllegalStateException("mFaceLogoId length " + mFaceLogoId.length + " mFaceNames length " + mFaceNames.length);
		}
		images = new HashMap<String, Integer>();
		for (int i = 0; i < mFaceNames.length; i ++) {
			// If a name appears twice, the later drawable wins in the map, while the regex still
			// matches the name.
			images.put(mFaceNames[i], mFaceLogoId[i]);
		}
	}
	
	/**
	 * Returns 0 for null or empty text. Otherwise only the last match counts: if it ends exactly
	 * at the end of the text, the match length is returned, else 1. For example, a 4-char name at
	 * indices 6 to 9 of a 10-char text gives end 10 and start 6, so 4.
	 */
	public int getReplace(CharSequence text) {
		if (!TextUtils.isEmpty(text)) {
			// length starts at 1 so that text with no match returns 1. Until the final subtraction
			// it holds the match end, not a length.
			int index=0, length=1;
			final Matcher matcher = pattern.matcher(text);
			while (matcher.find()) {
				index = matcher.start();
				length = matcher.end();
			}
			return length == text.length() ? length - index : 1 ;
		}
		return 0;
	}
	
	public CharSequence replaceString(Context mContext, CharSequence text) {
		final SpannableStringBuilder stringbuilder = new SpannableStringBuilder(text);
		final Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			// Every match is one of the names the pattern was built from, so the map lookup always
			// finds an id to unbox.
			int drawableId = images.get(matcher.group());
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed next to a face outside its image span.
			stringbuilder.setSpan(new ImageSpan(mContext, drawableId),matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return stringbuilder;
	}


}
