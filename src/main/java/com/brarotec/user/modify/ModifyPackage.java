/*
 * Builds request packets for profile edits and album operations and parses fields from their JSON
 * replies. Each builder puts its fields into a JSONObject, passing strings through
 * TextLogic.onEncode. It then asks AIOClientAPI.onGeneralProtocolCreatePacket to wrap the JSON
 * under a command number and returns the packet bytes. The profile edits all use command 111 with
 * a type field. Album upload, set cover and delete use 112, 113 and 114, and push status uses 109.
 * Each builder returns null if packet creation fails or throws, and the reply parsers fall back to
 * a default value.
 */
package com.brarotec.user.modify;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

public class ModifyPackage {

	/**
	 * One shared instance, created on the first call to getInstance and reused afterwards.
	 */
	private static volatile ModifyPackage mPackage;
	private AIOClientAPI mApi;
	private TextLogic mText;
	private ModifyPackage(){
		mApi=AIOClientAPI.getInstance();
		mText=TextLogic.getIntent();
	}
	public static ModifyPackage getInstance(){
		if(mPackage==null){
			mPackage=new ModifyPackage();
		}
		return mPackage;
	}
	
	/**
	 * Type 1 carries the two head picture URLs, both encoded.
	 */
	public byte[] onUpdateUserBaseHead(String head_small_pic,String head_big_pic){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type", 1);
			basicObj.put("head_small_pic", mText.onEncode(head_small_pic));
			basicObj.put("head_big_pic", mText.onEncode(head_big_pic));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			// The packet is written into data, and bytes are read from it only when creation
			// reports true; otherwise sendMsg stays null.
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 2 carries the encoded nickname.
	 */
	public byte[] onUpdateUserBaseName(String nick_name){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type", 2);
			basicObj.put("nick_name", mText.onEncode(nick_name));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 3 sends sex as a plain integer, with no encoding step.
	 */
	protected byte[] onUpdateUserBaseSex(int sex){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",3);
			basicObj.put("user_sex", sex);
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 4 carries the encoded mood text.
	 */
	protected byte[] onUpdateUserBaseMood(String mood){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",4);
			basicObj.put("user_mood", mText.onEncode(mood));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 5 carries province and city, both encoded; CityModifyLogic calls this when a city is
	 * picked.
	 */
	protected byte[] onUpdateUserBaseAddr(String province,String city){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",5);
			basicObj.put("province", mText.onEncode(province));
			basicObj.put("city", mText.onEncode(city));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 6 carries the birthday string.
	 */
	public byte[] onUpdateUserBaseBirthday(String birthday){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",6);
			basicObj.put("birthday", mText.onEncode(birthday));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 7 carries stature.
	 */
	public byte[] onUpdateUserBaseStature(String stature){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",7);
			basicObj.put("stature", mText.onEncode(stature));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 8 carries the bwh string.
	 */
	public byte[] onUpdateUserBaseBwh(String bwh){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",8);
			basicObj.put("bwh", mText.onEncode(bwh));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 9 carries blood.
	 */
	public byte[] onUpdateUserBaseBlood(String blood){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",9);
			basicObj.put("blood", mText.onEncode(blood));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 10 carries nation.
	 */
	public byte[] onUpdateUserBaseNation(String nation){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",10);
			basicObj.put("nation", mText.onEncode(nation));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Type 11 carries job.
	 */
	public byte[] onUpdateUserBaseJob(String job){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",11);
			basicObj.put("job", mText.onEncode(job));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Uses type 11, the same value as onUpdateUserBaseJob, but with the key school.
	 */
	public byte[] onUpdateUserBaseSchool(String school){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("type",11);
			basicObj.put("school", mText.onEncode(school));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 111, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	// returns 20000 when the reply has no result or cannot be parsed
	public int getJsonResult(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			// isNull is true for a missing key or a JSON null. For example, {"result":100} gives
			// 100, while "{}" or text that is not a JSON object gives 20000, which
			// AddPhotoActivity treats as failure.
			if (!person.isNull("result")) {
				return person.getInt("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}
	
	/**
	 * Command 112 has no type field. Note the parameter order, small then big, which is why
	 * AddPhotoActivity passes item 1 before item 0.
	 */
	protected byte[] onUploadUserPhotos(String small_pic,String big_pic){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("small_pic", mText.onEncode(small_pic));
			basicObj.put("big_pic", mText.onEncode(big_pic));
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 112, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Command 113 carries only the numeric pic_id of the picture to make the cover.
	 */
	public byte[] onSetUserPhotosCover(int pic_id){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("pic_id", pic_id);
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 113, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Command 114 carries only the numeric pic_id to delete.
	 */
	public byte[] onDeleteUserPhotos(int pic_id){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("pic_id", pic_id);
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 114, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
	/**
	 * Returns 0 when pic_id is missing or the reply cannot be parsed.
	 */
	public int getJsonPic_id(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("pic_id")) {
				return person.getInt("pic_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same parsing as getJsonPic_id but for del_pic_id, also 0 on a missing key or bad input.
	 */
	public int getJsonDel_pic_id(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("del_pic_id")) {
				return person.getInt("del_pic_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Same pattern for cover_pic_id, falling back to 0.
	 */
	public int getJsonCover_pic_id(String json) {
		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (!person.isNull("cover_pic_id")) {
				return person.getInt("cover_pic_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Command 109 sends push_type as a raw integer with no encoding.
	 */
	public byte[] onUpdateUserPushStatus(int push_type){
		byte[] sendMsg=null;
		try{
			JSONObject basicObj=new JSONObject();
			basicObj.put("push_type", push_type);
			OUT_REQUEST_DATA data=new OUT_REQUEST_DATA();
			boolean isTrue=mApi.onGeneralProtocolCreatePacket(data, 109, basicObj.toString());
			if(isTrue){
				sendMsg = data.GetByteBufferBytes();
			}
		}catch(Exception e){
			sendMsg = null;
		}
		return sendMsg;
	}
	
}
