/*
 * Turns follow-list requests into protocol packets and parses the replies into FollowData. A
 * request is a JSON object with user_id, start_idx and get_num, packed by AIOClientAPI as packet
 * type 125. In a reply, each user_info_list entry updates an AnchorItem in FollowData's map and
 * appends its id to the list. One instance is shared and is created on the first getIntent call.
 */
package com.brarotec.follow;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.anchor.AnchorItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class FollowPackage
{
	private volatile static FollowPackage mPackage;
	private AIOClientAPI mApi = AIOClientAPI.getInstance();
	private TextLogic mText = TextLogic.getIntent();

	private FollowPackage()
	{
	}

	public static FollowPackage getIntent()
	{
		if (mPackage == null)
		{
			mPackage = new FollowPackage();
		}
		return mPackage;
	}

	/**
	 * Returns null when the packet cannot be created or building the JSON throws.
	 */
	protected byte[] onGetFollowedCltList(int user_id , int start_idx , int get_num)
	{
		byte[] Data = null;
		try
		{
			JSONObject person = new JSONObject();
			person.put("user_id" , user_id);
			person.put("start_idx" , start_idx);
			person.put("get_num" , get_num);
			OUT_REQUEST_DATA mOutData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(mOutData , 125 , person.toString()))
			{
				Data = mOutData.GetByteBufferBytes();
			}
		}
		catch (Exception e)
		{
		}
		return Data;
	}

	public int[] onRevGetFollowedCltList(String json , int user_id , FollowData mFollowData)
	{
		// Filled as is_finished then user_id, and left as 0 and 0 when a required field is null or
		// parsing fails.
		int[] results = new int[2];
		try
		{
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.isNull("user_id") || person.isNull("start_idx") || person.isNull("is_finished"))
			{
				return results;
			}
			results[0] = person.getInt("is_finished");
			results[1] = person.getInt("user_id");
			if (results[1] == user_id)
			{
				int start_idx = person.getInt("start_idx");
				// start_idx 0 marks the first page, which replaces the list; any other start
				// appends, so pages accumulate in order.
				if (start_idx == 0)
				{
					mFollowData.clearFollowList();
				}
				if (!person.isNull("user_info_list"))
				{
					JSONArray mInfo = person.getJSONArray("user_info_list");
					for (int i = 0 ; i < mInfo.length() ; i++)
					{
						JSONObject mPerson = mInfo.getJSONObject(i);
						if (mPerson.isNull("uid"))
						{
							// Entries without a uid are skipped and never reach the list.
							continue;
						}
						int uid = mPerson.getInt("uid");
						// Reuses the anchor's existing item, so a field absent from this entry
						// keeps its earlier value.
						AnchorItem item = mFollowData.getAnchorMap(uid);
						if (!mPerson.isNull("uname"))
						{
							String uname = mPerson.getString("uname");
							// Each text field passes through TextLogic.onDecode before it is
							// stored.
							uname = mText.onDecode(uname);
							item.setUser_name(uname);
						}
						if (!mPerson.isNull("hspic"))
						{
							String hspic = mPerson.getString("hspic");
							hspic = mText.onDecode(hspic);
							item.setHspic(hspic);
						}
						if (!mPerson.isNull("hbpic"))
						{
							String hbpic = mPerson.getString("hbpic");
							hbpic = mText.onDecode(hbpic);
							item.setHbpic(hbpic);
						}
						if (!mPerson.isNull("mood"))
						{
							String mood = mPerson.getString("mood");
							mood = mText.onDecode(mood);
							item.setSignature(mood);
						}
						if (!mPerson.isNull("login_city"))
						{
							String addr = mPerson.getString("login_city");
							addr = mText.onDecode(addr);
							item.setAddr(addr);
						}
						if (!mPerson.isNull("coverpic"))
						{
							String coverpic = mPerson.getString("coverpic");
							coverpic = mText.onDecode(coverpic);
							item.setCoverpic(coverpic);
						}
						if (!mPerson.isNull("fsum"))
						{
							int fsum = mPerson.getInt("fsum");
							item.setFollower(fsum);
						}
						if (!mPerson.isNull("income"))
						{
							int income = mPerson.getInt("income");
							item.setIncome(income);
						}
						// Unlike the other fields, labels are cleared and rebuilt from each reply,
						// so an entry with no tag_info_list ends with no labels.
						item.clearLabelList();
						if (!mPerson.isNull("tag_info_list"))
						{
							JSONArray tag_info = mPerson.getJSONArray("tag_info_list");
							for (int j = 0 ; j < tag_info.length() ; j++)
							{
								JSONObject tag = tag_info.getJSONObject(j);
								if (!tag.isNull("tname"))
								{
									String tname = tag.getString("tname");
									tname = mText.onDecode(tname);
									item.addLabelList(tname);
								}
							}
						}
						mFollowData.addFollowList(uid);
					}
				}
			}
		}
		catch (Exception e)
		{
			// results is set before the list is read, so a failure partway still returns the
			// reply's is_finished and user_id, and the entries read so far are kept.
			e.printStackTrace();
		}
		return results;
	}
}
