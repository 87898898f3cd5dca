/*
 * Builds outgoing request packets for activity recruit operations and parses the JSON replies into
 * data objects the caller supplies. Each request builder puts its arguments into a JSONObject and
 * passes the text with a protocol number to AIOClientAPI.onGeneralProtocolCreatePacket. It returns
 * the packet bytes, or null when packing fails or throws. Each reply parser reads one JSON string
 * and fills EventItem, EventData, EventUserData or EventAnchorData, printing and swallowing any
 * exception so callers get default values instead of errors. Text fields pass through
 * TextLogic.onEncode on the way out and onDecode on the way in.
 */
package com.brarotec.event;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.anchor.AnchorItem;
import com.brarotec.event.info.EventAnchorData;
import com.brarotec.event.user.EventUserData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

/**
 * 活动请求和回复打包工具
 */
public class EventPackage {

	/**
	 * Single shared instance, created lazily by getInstance.
	 */
	private static volatile EventPackage mPackage = null;
	/**
	 * Both helpers are fetched once, when the single instance is constructed, and reused by every
	 * request and reply method.
	 */
	private AIOClientAPI mApi = AIOClientAPI.getInstance();
	private TextLogic mText = TextLogic.getIntent();
	
	/**
	 * Returns the shared instance, constructing it on the first call.
	 */
	public static EventPackage getInstance(){
		if(mPackage == null){
			mPackage = new EventPackage();
		}
		return mPackage;
	}

	/**
	 * Private so instances come only from getInstance.
	 */
	private EventPackage(){}

	/**
	 * Reads the integer "result" from a JSON object reply. It falls back to 20000 when the key is
	 * absent or null, when parsing fails, or when the text is not an object.
	 * onRevGetActivityRecruitInfo applies a reply only when result is below 20000, so this
	 * fallback lands on the side that applies nothing.
	 */
	public int getJsonResult(String dst) {
		int result = 20000;
		try {
			JSONTokener jsonParser = new JSONTokener(dst);
			// A JSON array or bare value makes this cast throw, and the catch below returns the
			// default.
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.isNull("result") == false){
				result = person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same pattern as getJsonResult for the "id" key, defaulting to 0.
	 */
	public int getId(String dst) {
		int id = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(dst);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.isNull("id") == false){
				id = person.getInt("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Same pattern for the "type" key, defaulting to 0.
	 */
	public int getType(String dst) {
		int type = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(dst);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.isNull("type") == false){
				type = person.getInt("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Requests a page of all recruits, up to get_num entries starting at start_idx, under protocol
	 * number 215. The matching reply parser clears its list when the page starts at 0. Any
	 * exception here is swallowed without logging and null is returned.
	 */
	public byte [] onGetAllActivityRecruitList(int start_idx, int get_num){
		byte [] buffer_out = null;
		try {
			JSONObject person = new JSONObject();
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// When packet creation returns false, buffer_out stays null and the caller receives
			// null.
			if(mApi.onGeneralProtocolCreatePacket(outData ,215, person.toString())){
				buffer_out = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return buffer_out;
	}

	/**
	 * @return is_finished
	 */
	protected int onRevGetAllActivityRecruitList(String dst, EventData mEventData){
		// Merges one page of recruits into mEventData and returns the reply's is_finished value.
		// It returns 0 when start_idx or is_finished is missing or parsing fails, in which case no
		// list is touched.
		int is_finished = 0;
		try {
			JSONTokener jsonParser = new JSONTokener(dst);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if((person.isNull("start_idx") == false) && (person.isNull("is_finished") == false)) {
				is_finished = person.getInt("is_finished");
				int start_idx = person.getInt("start_idx");
				// A page at start_idx 0 starts a fresh list. For example, a reply at 0 with ids 5
				// and 7 clears the list, then adds both ids. A later reply at start_idx 2 with id
				// 9 is added without clearing.
				if(start_idx == 0){
					mEventData.clearEventList();
				}
				if(person.isNull("recruit_info_list") == false){
					JSONArray mInfo = person.getJSONArray("recruit_info_list");
					for(int i = 0; i < mInfo.length(); i ++){
						JSONObject mPerson = mInfo.getJSONObject(i);
						// Entries without an id are skipped entirely.
						if(mPerson.isNull("id") == false) {
							int id = mPerson.getInt("id");
							// The item is looked up in mEventData by id. Only the fields present
							// in this entry overwrite it, so the others keep earlier values.
							EventItem item = mEventData.getEventMap(id);
							if (mPerson.isNull("status") == false) {
								int status = mPerson.getInt("status");
								item.setStatus(status);
							}
							if (mPerson.isNull("content") == false) {
								String content = mPerson.getString("content");
								content = mText.onDecode(content);
								item.setContent(content);
							}
							if (mPerson.isNull("need") == false) {
								int need = mPerson.getInt("need");
								item.setNeed(need);
							}
							if (mPerson.isNull("price") == false) {
								int price = mPerson.getInt("price");
								item.setPrice(price);
							}
							if (mPerson.isNull("creator_id") == false) {
								int creator_id = mPerson.getInt("creator_id");
								item.setUid(creator_id);
							}
							if (mPerson.isNull("ctime") == false) {
								long ctime = mPerson.getLong("ctime");
								item.setCtime(ctime);
							}
							// The id is added only after its fields are set. An exception partway
							// through the array stops the remaining entries, but entries already
							// merged stay.
							mEventData.addEventList(id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is_finished;
	}

	/**
	 * Builds a create request from the item under protocol 209. Content and address are encoded,
	 * while the times, need and price go in as the item returns them. On an exception the trace is
	 * printed and null is returned.
	 */
	public byte [] onCreateActivityRecruit(EventItem item){
		byte [] buffer_out = null;
		try {
			JSONObject person = new JSONObject();
			person.put("content", mText.onEncode(item.getContent()));
			person.put("start_time", item.getStart_time());
			person.put("end_time", item.getEnd_time());
			person.put("address", mText.onEncode(item.getAddress()));
			person.put("need", item.getNeed());
			person.put("price", item.getPrice());
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onGeneralProtocolCreatePacket(outData ,209, person.toString())){
				buffer_out = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buffer_out;
	}

	/**
	 * Builds a request carrying the recruit id, a user id and a type under protocol 213.
	 * Exceptions are swallowed and null is returned.
	 */
	public byte [] onSelectedApplyRecruitUser(int id, int user_id, int type){
		byte [] buffer_out = null;
		try {
			JSONObject person = new JSONObject();
			person.put("id", id);
			person.put("user_id", user_id);
			person.put("type", type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onGeneralProtocolCreatePacket(outData ,213, person.toString())){
				buffer_out = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return buffer_out;
	}

	/**
	 * @return int[0:result][1:user_id][2:id]
	 */
	public int [] onRevSelectedApplyRecruitUser(String dst){
		// Starts as zeros and is filled only when result, user_id and id are all present, so a
		// reply missing any of them returns {0, 0, 0}.
		int [] results = new int[3];
		try {
			JSONTokener jsonParser = new JSONTokener(dst);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if((person.isNull("result") == false) && (person.isNull("user_id") == false) && (person.isNull("id") == false)) {
				results[0] = person.getInt("result");
				results[1] = person.getInt("user_id");
				results[2] = person.getInt("id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Like onGetAllActivityRecruitList plus a type, under protocol 216. The type echoed in the
	 * reply decides which EventUserData list gets filled.
	 */
	public byte [] onGetMyActivityRecruitList(int start_idx, int get_num, int type){
		byte [] buffer_out = null;
		try {
			JSONObject person = new JSONObject();
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);
			person.put("type", type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onGeneralProtocolCreatePacket(outData ,216, person.toString())){
				buffer_out = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return buffer_out;
	}

	/**
	 * @return int[0] is_finished; [1] type
	 */
	public int [] onRevGetMyActivityRecruitList(String dst, EventUserData mEventUserData){
		// results[0] holds is_finished and results[1] holds type. Both stay 0 unless start_idx,
		// is_finished and type are all present.
		int [] results = new int[2];
		try {
			JSONTokener jsonParser = new JSONTokener(dst);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if((person.isNull("start_idx") == false) && (person.isNull("is_finished") == false) && (person.isNull("type") == false)) {
				results[0] = person.getInt("is_finished");
				int start_idx = person.getInt("start_idx");
				results[1] = person.getInt("type");
				// Only the list for this type is cleared. For example, a type 1 page at start_idx
				// 0 empties list 1 and leaves the other types' lists as they were.
				if(start_idx == 0){
					mEventUserData.clearEventList(results[1]);
				}
				if(person.isNull("recruit_info_list") == false){
					JSONArray mInfo = person.getJSONArray("recruit_info_list");
					for(int i=0; i < mInfo.length(); i++){
						JSONObject mPerson = mInfo.getJSONObject(i);
						if(mPerson.isNull("id") == false) {
							int id = mPerson.getInt("id");
							EventItem item = mEventUserData.getEventMap(id);
							if (mPerson.isNull("creator_id") == false) {
								int creator_id = mPerson.getInt("creator_id");
								item.setUid(creator_id);
							}
							if (mPerson.isNull("status") == false) {
								int status = mPerson.getInt("status");
								item.setStatus(status);
							}
							if (mPerson.isNull("content") == false) {
								String content = mPerson.getString("content");
								content = mText.onDecode(content);
								item.setContent(content);
							}
							if (mPerson.isNull("need") == false) {
								int need = mPerson.getInt("need");
								item.setNeed(need);
							}
							if (mPerson.isNull("price") == false) {
								int price = mPerson.getInt("price");
								item.setPrice(price);
							}
							if (mPerson.isNull("ctime") == false) {
								long ctime = mPerson.getLong("ctime");
								item.setCtime(ctime);
							}
							// The id goes into the list keyed by the reply's type, the same key
							// used for clearing above.
							mEventUserData.addEventList(results[1], id);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * Requests one recruit's details by id under protocol 210.
	 */
	public byte [] onGetActivityRecruitInfo(int id){
		byte [] buffer_out = null;
		try {
			JSONObject person = new JSONObject();
			person.put("id", id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onGeneralProtocolCreatePacket(outData ,210, person.toString())){
				buffer_out = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return buffer_out;
	}

	/**
	 * Fills the caller's item in place and returns nothing, so the caller reads the updated fields
	 * afterwards. If result or id is missing, the item is left unchanged.
	 */
	public void onRevGetActivityRecruitInfo(String dst, EventItem item){
		try {
			JSONTokener jsonParser = new JSONTokener(dst);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if((person.isNull("result") == false) && (person.isNull("id") == false)) {
				int result = person.getInt("result");
				int id = person.getInt("id");
				// Applied only when result is below 20000 and the reply's id equals the item's id.
				// A reply for another recruit, or with result 20000 or more, leaves the item
				// unchanged.
				if(result < 20000 && item.getId() == id) {
					// From here on, each field is overwritten only when its key is present and
					// non-null. String fields are decoded before they are stored.
					if (person.isNull("uid") == false) {
						int uid = person.getInt("uid");
						item.setUid(uid);
					}
					if (person.isNull("status") == false) {
						int status = person.getInt("status");
						item.setStatus(status);
					}
					if (person.isNull("start_time") == false) {
						long start_time = person.getLong("start_time");
						item.setStart_time(start_time);
					}
					if (person.isNull("end_time") == false) {
						long end_time = person.getLong("end_time");
						item.setEnd_time(end_time);
					}
					if (person.isNull("uname") == false) {
						String uname = person.getString("uname");
						uname = mText.onDecode(uname);
						item.setUname(uname);
					}
					if (person.isNull("uhpic") == false) {
						String uhpic = person.getString("uhpic");
						uhpic = mText.onDecode(uhpic);
						item.setUhpic(uhpic);
					}
					if (person.isNull("content") == false) {
						String content = person.getString("content");
						content = mText.onDecode(content);
						item.setContent(content);
					}
					if (person.isNull("end_time") == false) {
						long end_time = person.getLong("end_time");
						item.setEnd_time(end_time);
					}
					if (person.isNull("address") == false) {
						String address = person.getString("address");
						address = mText.onDecode(address);
						item.setAddress(address);
					}
					if (person.isNull("need") == false) {
						int need = person.getInt("need");
						item.setNeed(need);
					}
					if (person.isNull("price") == false) {
						int price = person.getInt("price");
						item.setPrice(price);
					}
					if (person.isNull("is_complain") == false) {
						int is_complain = person.getInt("is_complain");
						item.setIs_complain(is_complain);
					}
					if (person.isNull("apply_status") == false) {
						int apply_status = person.getInt("apply_status");
						item.setApply_status(apply_status);
					}
					if (person.isNull("apply_num") == false) {
						int apply_num = person.getInt("apply_num");
						item.setApply_num(apply_num);
					}
					if (person.isNull("selected") == false) {
						int selected = person.getInt("selected");
						item.setSelected(selected);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the applicant list for a recruit under protocol 211. The reply is handled by
	 * onRevGetRecruitApplyUserList with the same id.
	 */
	public byte [] onGetRecruitApplyUserList(int id){
		byte [] buffer_out = null;
		try {
			JSONObject person = new JSONObject();
			person.put("id", id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onGeneralProtocolCreatePacket(outData ,211, person.toString())){
				buffer_out = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return buffer_out;
	}

	/**
	 * Merges applicants into mAnchorData only when the reply's id equals the id argument. A reply
	 * without is_first_pkt or id is ignored, and one with a different id returns early. An
	 * is_first_pkt of 1 clears both lists first, and any other value appends to them.
	 */
	public void onRevGetRecruitApplyUserList(String dst, int id, EventAnchorData mAnchorData){
		try {
			JSONTokener jsonParser = new JSONTokener(dst);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if(person.isNull("is_first_pkt") == false) {
				if(person.isNull("id") == false){
					if(person.getInt("id") == id){
						if(person.getInt("is_first_pkt") == 1){
							mAnchorData.clearNotSelectList();
							mAnchorData.clearSelectList();
						}
					}else{
						return;
					}
				}else{
					return;
				}
				if(person.isNull("user_info_list") == false){
					JSONArray mInfo = person.getJSONArray("user_info_list");
					for(int i=0; i < mInfo.length(); i++) {
						JSONObject mPerson = mInfo.getJSONObject(i);
						if (mPerson.isNull("uid") == false) {
							int uid = mPerson.getInt("uid");
							// One AnchorItem per uid. Its name, picture and city are overwritten
							// only when present, and entries without a uid are skipped.
							AnchorItem item = mAnchorData.getAnchorMap(uid);
							if (mPerson.isNull("uname") == false) {
								String uname = mPerson.getString("uname");
								uname = mText.onDecode(uname);
								item.setUser_name(uname);
							}
							if (mPerson.isNull("uhpic") == false) {
								String uhpic = mPerson.getString("uhpic");
								uhpic = mText.onDecode(uhpic);
								item.setHspic(uhpic);
							}
							if (mPerson.isNull("login_city") == false) {
								String login_city = mPerson.getString("login_city");
								login_city = mText.onDecode(login_city);
								item.setAddr(login_city);
							}
							// A selected value of 0 files the uid in the not-selected list and 1
							// in the selected list. Any other value, such as 2, or a missing key
							// leaves the uid's item updated but in neither list.
							if (mPerson.isNull("selected") == false) {
								int selected = mPerson.getInt("selected");
								if(selected == 0){
									mAnchorData.addNotSelectList(uid);
								}else if(selected == 1){
									mAnchorData.addSelectList(uid);
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds an apply request with the recruit id and a type under protocol 212.
	 */
	public byte [] onApplyActivityRecruit(int id, int type){
		byte [] buffer_out = null;
		try {
			JSONObject person = new JSONObject();
			person.put("id", id);
			person.put("type", type);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onGeneralProtocolCreatePacket(outData ,212, person.toString())){
				buffer_out = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return buffer_out;
	}

	/**
	 * Builds a finish request for the recruit id under protocol 214. Like the other builders
	 * without logging, it returns null silently on failure.
	 */
	public byte [] onFinishActivityRecruit(int id){
		byte [] buffer_out = null;
		try {
			JSONObject person = new JSONObject();
			person.put("id", id);
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if(mApi.onGeneralProtocolCreatePacket(outData ,214, person.toString())){
				buffer_out = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {
		}
		return buffer_out;
	}
}
