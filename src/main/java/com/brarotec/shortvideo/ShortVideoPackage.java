/*
 * Builds request packets for short-video operations and parses the JSON replies back into
 * caller-supplied data holders. Each builder puts its arguments into a JSONObject and passes the
 * text, with a numeric command code, to AIOClientAPI.onGeneralProtocolCreatePacket. It returns the
 * packet bytes, or null. Each onRev* parser reads a reply string and writes its fields into a
 * ShortVideoData, ReplyData or ShortVideoItem. When start_idx is 0 the target list is cleared
 * first, so later pages append. Text fields go through TextLogic.onEncode when sent and onDecode
 * when read, and one shared instance from getInstance holds both helpers.
 */
package com.brarotec.shortvideo;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.shortvideo.info.ReplyData;
import com.brarotec.shortvideo.info.ReplyItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.logic.TextLogic;

/**
 * 微视频逻辑
 */
public class ShortVideoPackage {

	/**
	 * Shared instance, created on the first getInstance call and reused afterwards.
	 */
	private volatile static ShortVideoPackage mPackage;

	private AIOClientAPI mApi;
	/**
	 * 文本处理类
	 */
	private TextLogic mText;

	/**
	 * Private so that instances come only from getInstance; both helpers are fetched once here and
	 * kept for the life of the instance.
	 */
	private ShortVideoPackage() {
		mApi = AIOClientAPI.getInstance();
		mText = TextLogic.getIntent();
	}

	/**
	 * The method is synchronized, so two threads making the first call cannot each build an
	 * instance. Every later call still takes the lock.
	 */
	public static synchronized ShortVideoPackage getInstance() {
		if (mPackage == null) {
			mPackage = new ShortVideoPackage();
		}
		return mPackage;
	}

	/**
	 * Returns the "result" integer of a reply. It returns 20000 when the key is absent or null,
	 * when the text is not a JSON object, or when parsing throws. Example: {"result":0} gives 0,
	 * while {} gives 20000, the same boundary onRevGetMicroVideoInfo uses to accept a reply.
	 */
	public int getJsonResult(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.isNull("result") == false) {
				return person.getInt("result");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 20000;
	}

	/**
	 * Returns the "vid" integer of a reply, or 0 when the key is missing or parsing fails, so a
	 * real vid of 0 looks the same as a failure.
	 */
	public int getVid(String json) {

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if (person.isNull("vid") == false) {
				return person.getInt("vid");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// 获取微视频列表
	public byte[] onGetMicroVideoInfoList(int type, int start_idx, int get_num) {

		// Stays null when packet creation returns false or anything throws, since the catch below
		// is empty; callers must check for null before sending.
		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			person.put("type", type);
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// 0x007F is the command code for this request and the JSON text is its body; every
			// builder here follows the same pattern with its own code.
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x007F, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}

	/**
	 * Returns the list type echoed in the reply, or 0 when type or start_idx is missing or parsing
	 * fails. Type 1 feeds the main video list and type 3 the new-video list. Entries of any other
	 * type still update their items but are added to neither list.
	 */
	protected int onRevGetMicroVideoInfoList(String json, ShortVideoData mShortVideoData) {

		int type = 0;

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("type") == false && person.isNull("start_idx") == false) {
				type = person.getInt("type");
				int start_idx = person.getInt("start_idx");

				// 判断是否需要清空列表
				if (start_idx == 0) {
					if (type == 0x01) {
						mShortVideoData.clearVideoList();
					} else if (type == 0x03) {
						mShortVideoData.clearNewVideoList();
					}
				}

				if (person.isNull("video_info_list") == false) {

					JSONArray mInfo = person.getJSONArray("video_info_list");

					for (int i = 0; i < mInfo.length(); i++) {

						JSONObject mPerson = (JSONObject) mInfo.getJSONObject(i);

						if (mPerson.isNull("vid") == false) {

							int vid = mPerson.getInt("vid");
							// Items are updated field by field, and only for keys present in the
							// entry, so a key absent from this reply leaves the value stored on
							// that item earlier.
							ShortVideoItem item = mShortVideoData.getShortVideo(vid);

							if (mPerson.isNull("uid") == false) {
								int uid = mPerson.getInt("uid");
								item.setUid(uid);
							}
							if (mPerson.isNull("uname") == false) {
								String uname = mPerson.getString("uname");
								// Every string field is decoded through TextLogic before it is
								// stored, matching the encoding applied in onUploadMicroVideo and
								// onReplyMicroVideo.
								uname = mText.onDecode(uname);
								item.setUname(uname);
							}
							if (mPerson.isNull("hspic") == false) {
								String hspic = mPerson.getString("hspic");
								hspic = mText.onDecode(hspic);
								item.setHspic(hspic);
							}
							if (mPerson.isNull("income") == false) {
								int income = mPerson.getInt("income");
								item.setIncome(income);
							}
							if (mPerson.isNull("vcoverpic") == false) {
								String vcoverpic = mPerson.getString("vcoverpic");
								vcoverpic = mText.onDecode(vcoverpic);
								item.setVcoverpic(vcoverpic);
							}
							if (mPerson.isNull("vurl") == false) {
								String vurl = mPerson.getString("vurl");
								vurl = mText.onDecode(vurl);
								item.setVurl(vurl);
							}
							if (mPerson.isNull("vsec") == false) {
								int vsec = mPerson.getInt("vsec");
								item.setVsec(vsec);
							}
							if (mPerson.isNull("desc") == false) {
								String desc = mPerson.getString("desc");
								desc = mText.onDecode(desc);
								item.setDesc(desc);
							}
							// The reply's "length" is stored as the item's width and "width" as
							// its height. This is the same pairing onUploadMicroVideo uses when
							// sending width under "length" and height under "width".
							if (mPerson.isNull("length") == false) {
								int length = mPerson.getInt("length");
								item.setWidth(length);
							}
							if (mPerson.isNull("width") == false) {
								int width = mPerson.getInt("width");
								item.setHeight(width);
							}
							if (mPerson.isNull("thumbs") == false) {
								int thumbs = mPerson.getInt("thumbs");
								item.setThumbs(thumbs);
							}
							if (mPerson.isNull("reply") == false) {
								int reply = mPerson.getInt("reply");
								item.setReply(reply);
							}
							if (mPerson.isNull("reward") == false) {
								int reward = mPerson.getInt("reward");
								item.setReward(reward);
							}
							if (mPerson.isNull("is_replied") == false) {
								int is_replied = mPerson.getInt("is_replied");
								item.setIs_replied(is_replied);
							}
							if (mPerson.isNull("is_top") == false) {
								int is_top = mPerson.getInt("is_top");
								item.setIs_top(is_top);
							}
							if (mPerson.isNull("ctime") == false) {
								int ctime = mPerson.getInt("ctime");
								item.setCtime(ctime);
							}

							// The vid is added to a list only after its item has been filled, so
							// an exception partway through the array leaves earlier entries listed
							// and later ones untouched.
							if (type == 0x01) {
								mShortVideoData.addVideoList(vid);
							} else if (type == 0x03) {
								mShortVideoData.addNewVideoList(vid);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Pages already applied are kept when parsing fails partway; the returned type is
			// whatever was read before the failure.
			e.printStackTrace();
		}

		return type;
	}

	// 点赞微视频
	public byte[] onThumbsUpDownMicroVideo(int vid, int type) {

		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			person.put("vid", vid);
			person.put("type", type);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// 0x0081 carries the video id and the caller's type value unchanged.
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x0081, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}

	// 获取微视频评论列表
	public byte[] onGetMicroVideoReplyList(int vid, int start_idx, int get_num) {

		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			person.put("vid", vid);
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// 0x0086 requests a page of replies for one video, starting at start_idx.
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x0086, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}

	/**
	 * Returns {vid, is_finished} as echoed by the reply, or {0, 0} when vid, start_idx or
	 * is_finished is missing. Replies are stored only when the echoed vid equals the vid argument.
	 * A reply for a different video is still reported through the result but leaves mReplyData
	 * alone.
	 */
	public int[] onRevGetMicroVideoReplyList(String json, int vid, ReplyData mReplyData) {

		int[] result = new int[2];

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("vid") == false && person.isNull("start_idx") == false && person.isNull("is_finished") == false) {

				int start_idx = person.getInt("start_idx");
				result[0] = person.getInt("vid");
				result[1] = person.getInt("is_finished");

				// The check compares against the vid parameter, not result[0], though both hold
				// the same reply value.
				if (person.getInt("vid") == vid) {

					// 判断是否需要清空列表
					if (start_idx == 0) {
						// Clearing only on the first page lets the caller page through replies by
						// raising start_idx.
						mReplyData.clearReplyList();
					}

					if (person.isNull("reply_info_list") == false) {

						JSONArray mInfo = person.getJSONArray("reply_info_list");

						for (int i = 0; i < mInfo.length(); i++) {

							JSONObject mPerson = (JSONObject) mInfo.getJSONObject(i);

							if (mPerson.isNull("reply_id") == false) {

								int reply_id = mPerson.getInt("reply_id");

								// getReplyMap supplies the item for this reply id, and only keys
								// present in the entry overwrite its fields.
								ReplyItem item = mReplyData.getReplyMap(reply_id);

								if (mPerson.isNull("uid") == false) {
									int uid = mPerson.getInt("uid");
									item.setUid(uid);
								}
								if (mPerson.isNull("uname") == false) {
									String uname = mPerson.getString("uname");
									uname = mText.onDecode(uname);
									item.setUname(uname);
								}
								if (mPerson.isNull("uhspic") == false) {
									String uhspic = mPerson.getString("uhspic");
									uhspic = mText.onDecode(uhspic);
									item.setUhspic(uhspic);
								}
								if (mPerson.isNull("content") == false) {
									String content = mPerson.getString("content");
									content = mText.onDecode(content);
									item.setContent(content);
								}
								if (mPerson.isNull("is_reward") == false) {
									int is_reward = mPerson.getInt("is_reward");
									item.setIs_reward(is_reward);
								}
								if (mPerson.isNull("ctime") == false) {
									// ctime is read as a long here, whereas the video parsers read
									// their ctime as an int.
									long ctime = mPerson.getLong("ctime");
									item.setCtime(ctime);
								}

								// The reply id is added only after the item is filled, mirroring
								// the video list parsers.
								mReplyData.addReplyList(reply_id);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 上传微视频
	public byte[] onUploadMicroVideo(String vcoverpic, String vurl, int vsec, String desc, int width, int height) {

		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			// Free-text fields are encoded through TextLogic before sending; numeric fields go as
			// they are.
			person.put("vcoverpic", mText.onEncode(vcoverpic));
			person.put("vurl", mText.onEncode(vurl));
			person.put("vsec", vsec);
			person.put("desc", mText.onEncode(desc));
			// Width goes under "length" and height under "width"; the parsers read them back with
			// the same swap.
			person.put("length", width);
			person.put("width", height);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x0084, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}

	// 回复微视频
	public byte[] onReplyMicroVideo(int vid, String reply_content) {

		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			person.put("vid", vid);
			// Only the reply text is encoded; the video id is sent as a plain integer under
			// command 0x0085.
			person.put("reply_content", mText.onEncode(reply_content));

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x0085, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}

	/**
	 * Returns {result, vid, reply_id}. The array stays all zeros unless all three keys are
	 * present, because no field is copied when any one is missing.
	 */
	public int[] onRevReplyMicroVideo(String json) {

		int result[] = new int[3];

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("result") == false && person.isNull("vid") == false && person.isNull("reply_id") == false) {

				result[0] = person.getInt("result");
				result[1] = person.getInt("vid");
				result[2] = person.getInt("reply_id");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	// 获取微视频个人列表
	public byte[] onGetUserMicroVideoInfoList(int user_id, int start_idx, int get_num) {

		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			// The target user goes under the key "target_uid"; the reply parser checks that key
			// against the requested user.
			person.put("target_uid", user_id);
			person.put("start_idx", start_idx);
			person.put("get_num", get_num);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x0080, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}

	/**
	 * Returns {target_uid, is_finished}, or {0, 0} when target_uid, start_idx or is_finished is
	 * missing. Items are stored only when target_uid equals user_id. This parser always uses the
	 * main video list, the same list that type 1 fills in onRevGetMicroVideoInfoList, so the two
	 * share and clear each other's contents.
	 */
	public int[] onRevGetUserMicroVideoInfoList(String json, int user_id, ShortVideoData mShortVideoData) {

		int result[] = new int[2];

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("target_uid") == false && person.isNull("start_idx") == false && person.isNull("is_finished") == false) {

				result[0] = person.getInt("target_uid");
				result[1] = person.getInt("is_finished");

				if (result[0] == user_id) {

					int start_idx = person.getInt("start_idx");

					// 判断是否需要清空列表
					if (start_idx == 0) {
						// A first page for this user clears the main video list, including
						// anything a general list request put there.
						mShortVideoData.clearVideoList();
					}

					if (person.isNull("video_info_list") == false) {

						JSONArray mInfo = person.getJSONArray("video_info_list");

						for (int i = 0; i < mInfo.length(); i++) {

							JSONObject mPerson = (JSONObject) mInfo.getJSONObject(i);

							if (mPerson.isNull("vid") == false) {

								int vid = mPerson.getInt("vid");
								ShortVideoItem item = mShortVideoData.getShortVideo(vid);
								
								// The uid comes from the requested user_id rather than from the
								// entry, so every item on this page belongs to that user.
								item.setUid(user_id);
								
								if (mPerson.isNull("uname") == false) {
									String uname = mPerson.getString("uname");
									uname = mText.onDecode(uname);
									item.setUname(uname);
								}
								if (mPerson.isNull("hspic") == false) {
									String hspic = mPerson.getString("hspic");
									hspic = mText.onDecode(hspic);
									item.setHspic(hspic);
								}
								if (mPerson.isNull("income") == false) {
									int income = mPerson.getInt("income");
									item.setIncome(income);
								}
								if (mPerson.isNull("vcoverpic") == false) {
									String vcoverpic = mPerson.getString("vcoverpic");
									vcoverpic = mText.onDecode(vcoverpic);
									item.setVcoverpic(vcoverpic);
								}
								if (mPerson.isNull("vurl") == false) {
									String vurl = mPerson.getString("vurl");
									vurl = mText.onDecode(vurl);
									item.setVurl(vurl);
								}
								if (mPerson.isNull("vsec") == false) {
									int vsec = mPerson.getInt("vsec");
									item.setVsec(vsec);
								}
								if (mPerson.isNull("desc") == false) {
									String desc = mPerson.getString("desc");
									desc = mText.onDecode(desc);
									item.setDesc(desc);
								}
								if (mPerson.isNull("length") == false) {
									int length = mPerson.getInt("length");
									item.setWidth(length);
								}
								if (mPerson.isNull("width") == false) {
									int width = mPerson.getInt("width");
									item.setHeight(width);
								}
								if (mPerson.isNull("thumbs") == false) {
									int thumbs = mPerson.getInt("thumbs");
									item.setThumbs(thumbs);
								}
								if (mPerson.isNull("reply") == false) {
									int reply = mPerson.getInt("reply");
									item.setReply(reply);
								}
								if (mPerson.isNull("reward") == false) {
									int reward = mPerson.getInt("reward");
									item.setReward(reward);
								}
								if (mPerson.isNull("is_replied") == false) {
									int is_replied = mPerson.getInt("is_replied");
									item.setIs_replied(is_replied);
								}
								if (mPerson.isNull("is_top") == false) {
									int is_top = mPerson.getInt("is_top");
									item.setIs_top(is_top);
								}
								if (mPerson.isNull("ctime") == false) {
									int ctime = mPerson.getInt("ctime");
									item.setCtime(ctime);
								}

								// Each vid is added to the main list after its fields are set,
								// whatever type those items had before.
								mShortVideoData.addVideoList(vid);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}
	
	/**
	 * 开启 关闭微视频评论
	 */
	public byte[] onOpenCloseMicroVideoReply(int vid, int type) {

		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			person.put("vid", vid);
			person.put("type", type);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// 0x0082 sends the video id and the caller's type value unchanged.
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x0082, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}
	
	/**
	 * 删除微视频评论
	 * @param reply_id 评论id
	 */
	public byte[] onDeleteMicroVideoReply(int reply_id) {

		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			person.put("reply_id", reply_id);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Only the reply id is needed to build this packet, under command 0x0087.
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x0087, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}
	
	/**
	 * 删除微视频
	 * @param vid 微视频id
	 */
	public byte[] onDeleteMicroVideo(int vid) {

		byte[] buf = null;

		try {
			JSONObject person = new JSONObject();
			person.put("vid", vid);

			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// Only the video id is sent, under command 0x0088.
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x0088, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}
	
	/**
	 * This request names the id "video_id" rather than "vid", and the reply parser reads the same
	 * key.
	 */
	public byte[] onGetMicroVideoInfo(int vid){
		
		byte[] buf = null;
		
		try {
			JSONObject person = new JSONObject();
			person.put("video_id", vid);
			
			OUT_REQUEST_DATA outData = new OUT_REQUEST_DATA();
			// 0x00b7 asks for the details of a single video.
			if (mApi.onGeneralProtocolCreatePacket(outData, 0x00b7, person.toString())) {
				buf = outData.GetByteBufferBytes();
			}
		} catch (Exception e) {

		}

		return buf;
	}

	/**
	 * Fills an existing item from a single-video reply. Only video, size, counter and time fields
	 * are read, so uid, uname, hspic and income on the item stay as they were.
	 */
	public void onRevGetMicroVideoInfo(String json, ShortVideoItem item){

		try {
			JSONTokener jsonParser = new JSONTokener(json);
			JSONObject person = (JSONObject) jsonParser.nextValue();

			if (person.isNull("video_id") == false && person.isNull("result") == false) {

				int video_id = person.getInt("video_id");
				int result = person.getInt("result");
				
				// The reply is applied only when it is for this item and result is below 20000.
				// Example: a matching video_id with result 0 updates the item, while result 20000
				// or another video's id leaves it unchanged.
				if (video_id == item.getVid() && result < 20000) {
					
					if (person.isNull("vcoverpic") == false) {
						String vcoverpic = person.getString("vcoverpic");
						vcoverpic = mText.onDecode(vcoverpic);
						item.setVcoverpic(vcoverpic);
					}
					if (person.isNull("vurl") == false) {
						String vurl = person.getString("vurl");
						vurl = mText.onDecode(vurl);
						item.setVurl(vurl);
					}
					if (person.isNull("vsec") == false) {
						int vsec = person.getInt("vsec");
						item.setVsec(vsec);
					}
					if (person.isNull("desc") == false) {
						String desc = person.getString("desc");
						desc = mText.onDecode(desc);
						item.setDesc(desc);
					}
					if (person.isNull("length") == false) {
						int length = person.getInt("length");
						// The same swap as in the list parsers applies: "length" becomes width and
						// "width" becomes height.
						item.setWidth(length);
					}
					if (person.isNull("width") == false) {
						int width = person.getInt("width");
						item.setHeight(width);
					}
					if (person.isNull("thumbs") == false) {
						int thumbs = person.getInt("thumbs");
						item.setThumbs(thumbs);
					}
					if (person.isNull("reply") == false) {
						int reply = person.getInt("reply");
						item.setReply(reply);
					}
					if (person.isNull("reward") == false) {
						int reward = person.getInt("reward");
						item.setReward(reward);
					}
					if (person.isNull("is_replied") == false) {
						int is_replied = person.getInt("is_replied");
						item.setIs_replied(is_replied);
					}
					if (person.isNull("is_top") == false) {
						int is_top = person.getInt("is_top");
						item.setIs_top(is_top);
					}
					if (person.isNull("ctime") == false) {
						int ctime = person.getInt("ctime");
						item.setCtime(ctime);
					}
				}
			}

		} catch (Exception e) {
			// A parse failure stops the update partway, so the item may hold some new fields and
			// some old ones.
			e.printStackTrace();
		}
	}
}
