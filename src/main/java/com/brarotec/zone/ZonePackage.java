/*
 * Builds outgoing zone request packets and parses zone JSON responses, sitting between callers and
 * the AIOClientAPI packet layer. Each request method puts its arguments into a JSON object,
 * encodes free text through TextLogic, and asks the API to wrap it under that method's numeric
 * command, returning the packet bytes or null on failure. Each parse method reads a response
 * string, fills a ZoneData or ReplyData where relevant, and returns a small int array of key
 * fields that stays zeroed when keys are missing or parsing fails.
 */
package com.brarotec.zone;

import com.welsalor.aiojni.AIOClientAPI;
import com.welsalor.aiojni.OUT_REQUEST_DATA;
import com.brarotec.shortvideo.info.ReplyData;
import com.brarotec.shortvideo.info.ReplyItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.brarotec.data.AlbumItem;
import org.brarotec.log.LcptLog;
import org.brarotec.logic.TextLogic;

public class ZonePackage
{
	private static volatile ZonePackage mPackage;
	private AIOClientAPI mApi = null;
	private TextLogic mText = null;
	private ZonePackage ( )
	{
		this.mApi = AIOClientAPI.getInstance( );
		this.mText = TextLogic.getIntent( );
	}
	
	public static ZonePackage getInstance ( )
	{
		// Creates the instance on the first call and returns that same object afterwards.
		if ( mPackage == null ) mPackage = new ZonePackage( );
		return mPackage;
	}
	
	/**
	 * The default is also what comes back when parsing throws, for example on text that is not a
	 * JSON object, because the cast or tokenizer fails and the catch keeps the initial value.
	 */
	public int getJsonResult ( String json )
	{
		// returned when the response carries no result
		int result = 20000;
		try 
		{
			JSONTokener jsonParser = new JSONTokener( json );
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if ( !person.isNull( "result" ) )
			{
				result = person.getInt( "result" );
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Works like getJsonResult for the id field, but falls back to 0 on a missing field or any
	 * parse error.
	 */
	public int getId ( String json )
	{
		int id = 0;
		try 
		{
			JSONTokener jsonParser = new JSONTokener( json );
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if ( !person.isNull( "id" ) )
			{												
				id = person.getInt( "id" );
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return id;
	}
	
	/**
	 * Returns null if packet creation reports failure or the JSON build throws, so callers must
	 * check before sending.
	 */
	public byte[] onThumbsUpDownZone ( int id, int type )
	{
		byte[] result = null;
		try
		{
			JSONObject person = new JSONObject( );
			person.put( "id", id );	
			person.put( "type", type );
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA( );
			if ( mApi.onGeneralProtocolCreatePacket( out, 202, person.toString( ) ) )
			{
				result = out.GetByteBufferBytes( );
			}
		}
		catch ( Exception e )
		{
		}
		return result;
	}
	
	/**
	 * The reply text is encoded by TextLogic before it goes into the JSON, matching the decoding
	 * applied to text fields in responses.
	 */
	public byte[] onReplyUserZone ( int id, String reply_content )
	{
		byte[] result = null;
		try
		{
			JSONObject person = new JSONObject( );
			person.put( "id", id );
			person.put( "reply_content", this.mText.onEncode( reply_content ) );
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA( );
			if ( this.mApi.onGeneralProtocolCreatePacket( out, 205, person.toString( ) ) )
			{
				result = out.GetByteBufferBytes( );
			}
		}
		catch ( Exception e )
		{
		}
		return result;
	}
	
	/**
	 * Returns {result, id, reply_id}; all three stay 0 unless every one of the three keys is
	 * present and non-null, so a partial response reads as all zeros.
	 */
	public int[] onRevReplyUserZone ( String json )
	{
		int[] result = new int[3];
		try 
		{
			JSONTokener jsonParser = new JSONTokener( json );
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if ( !person.isNull( "result" ) && !person.isNull( "id" ) && !person.isNull( "reply_id" ) )
			{
				result[0] = person.getInt( "result" );
				result[1] = person.getInt( "id" );
				result[2] = person.getInt( "reply_id" );
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public byte[] onGetZoneReplyList ( int id, int start_idx, int get_num )
	{
		byte[] result = null;
		try
		{
			JSONObject person = new JSONObject( );
			person.put( "id", id );
			person.put( "start_idx", start_idx );
			person.put( "get_num", get_num );
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA( );
			if ( this.mApi.onGeneralProtocolCreatePacket( out, 206, person.toString( ) ) )
			{
				result = out.GetByteBufferBytes( );
			}
		}
		catch ( Exception e )
		{
		}
		return result;
	}
	
	/**
	 * Merges one page of replies into mData and returns {id, is_finished}. The page is applied
	 * only when the response id equals the requested id; a response for a different id still
	 * reports its id but leaves mData untouched. A start_idx of 0 clears the reply list first, so
	 * the first page replaces the list and later pages append to it.
	 */
	public int[] onRevGetZoneReplyList ( String json, int id, ReplyData mData )
	{
		int[] result = new int[2];
		try 
		{
			JSONTokener jsonParser = new JSONTokener( json );
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if ( !person.isNull( "id" ) && !person.isNull( "start_idx" ) && !person.isNull( "is_finished" ) )
			{
				int start_idx = person.getInt( "start_idx" );
				result[0] = person.getInt( "id" );
				result[1] = person.getInt( "is_finished" );
				if ( person.getInt( "id" ) == id )
				{
					if ( start_idx == 0 ) 
					{
						mData.clearReplyList( );
					}
					if ( !person.isNull( "reply_info_list" ) )
					{
						JSONArray mInfo = person.getJSONArray( "reply_info_list" );
						for ( int i = 0; i < mInfo.length( ); i++ )
						{
							JSONObject mPerson = mInfo.getJSONObject( i );
							if ( !mPerson.isNull( "reply_id" ) )
							{
								int reply_id = mPerson.getInt( "reply_id" );
								ReplyItem mItem = mData.getReplyMap( reply_id );
								if ( !mPerson.isNull( "uid" ) )
								{
									int uid = mPerson.getInt( "uid" );
									mItem.setUid( uid );
								}
								if ( !mPerson.isNull( "uname" ) )
								{
									String uname = mPerson.getString( "uname" );
									uname = this.mText.onDecode( uname );
									mItem.setUname( uname );
								}
								if ( !mPerson.isNull( "uhspic" ) )
								{
									String uhspic = mPerson.getString( "uhspic" );
									uhspic = this.mText.onDecode( uhspic );
									mItem.setUhspic( uhspic );
								}
								if ( !mPerson.isNull( "content" ) )
								{
									String content = mPerson.getString( "content" );
									content = this.mText.onDecode( content );
									mItem.setContent( content );
								}
								if ( !mPerson.isNull( "ctime" ) )
								{
									long ctime = mPerson.getLong( "ctime" );
									mItem.setCtime( ctime );
								}
								mData.addReplyList( reply_id );
							}
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return result;
	}
	
	public byte[] onDeleteUserZone ( int id )
	{
		byte[] result = null;
		try
		{
			JSONObject person = new JSONObject( );
			person.put( "id", id );	
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA( );
			if ( mApi.onGeneralProtocolCreatePacket( out, 208, person.toString( ) ) )
			{
				result = out.GetByteBufferBytes( );
			}
		}
		catch ( Exception e )
		{
		}
		return result;
	}
	
	/**
	 * Packed under command 201, the same type code that MyZoneReceiver dispatches on when a
	 * broadcast arrives.
	 */
	public byte[] onGetUserZoneInfoList ( int target_uid, int start_idx, int get_num )
	{
		byte[] result = null;
		try
		{
			JSONObject person = new JSONObject( );
			person.put( "target_uid", target_uid );	
			person.put( "start_idx", start_idx );
			person.put( "get_num", get_num );
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA( );
			if ( mApi.onGeneralProtocolCreatePacket( out, 201, person.toString( ) ) )
			{
				result = out.GetByteBufferBytes( );
			}
		}
		catch ( Exception e )
		{
		}
		return result;
	}
	
	/**
	 * Merges one page of zone entries for user_id into mData and returns {target_uid,
	 * is_finished}; target_uid is filled even when it differs from user_id, in which case mData is
	 * left unchanged. Example: a page with start_idx 0 clears the id list, then each entry with an
	 * id is fetched or created through getZoneMap and its id appended, so a later page at
	 * start_idx 20 appends its ids after the first page's.
	 */
	public int[] onRevGetUserZoneInfoList ( String json, int user_id, ZoneData mData )
	{
		int[] result = new int[2];
		try 
		{
			JSONTokener jsonParser = new JSONTokener( json );
			JSONObject person = (JSONObject) jsonParser.nextValue();
			if ( !person.isNull( "target_uid" ) && !person.isNull( "start_idx" ) && !person.isNull( "is_finished" ) )
			{
				int start_idx = person.getInt( "start_idx" );
				result[0] = person.getInt( "target_uid" );
				result[1] = person.getInt( "is_finished" );
				if ( result[0] == user_id )
				{
					if ( start_idx == 0 ) 
					{
						mData.clearZoneList( );
					}
					if ( !person.isNull( "zone_info_list" ) )
					{
						JSONArray mInfo = person.getJSONArray( "zone_info_list" );
						for ( int i = 0; i < mInfo.length( ); i++ )
						{
							JSONObject mPerson = mInfo.getJSONObject( i );
							if ( !mPerson.isNull( "id" ) )
							{
								int id = mPerson.getInt( "id" );
								// getZoneMap returns the stored item for an id already known, so
								// only the keys present in this entry overwrite it and absent keys
								// keep their earlier values.
								ZoneItem mItem = mData.getZoneMap( id );
								if ( !mPerson.isNull( "content" ) )
								{
									String content = mPerson.getString( "content" );
									content = this.mText.onDecode( content );
									mItem.setContent( content );
								}
								if ( !mPerson.isNull( "vcoverpic" ) )
								{
									String vcoverpic = mPerson.getString( "vcoverpic" );
									vcoverpic = this.mText.onDecode( vcoverpic );
									mItem.setVcoverpic( vcoverpic );
								}
								if ( !mPerson.isNull( "vurl" ) )
								{
									String vurl = mPerson.getString( "vurl" );
									vurl = this.mText.onDecode( vurl );
									mItem.setVurl( vurl );
								}
								if ( !mPerson.isNull( "vsec" ) )
								{
									int vsec = mPerson.getInt( "vsec" );
									mItem.setVsec( vsec );
								}
								if ( !mPerson.isNull( "thumbs" ) )
								{
									int thumbs = mPerson.getInt( "thumbs" );
									mItem.setThumbs( thumbs );
								}
								if ( !mPerson.isNull( "reply" ) )
								{
									int reply = mPerson.getInt( "reply" );
									mItem.setReply( reply );
								}
								if ( !mPerson.isNull( "is_replied" ) )
								{
									int is_replied = mPerson.getInt( "is_replied" );
									mItem.setIs_replied( is_replied );
								}
								if ( !mPerson.isNull( "is_top" ) )
								{
									int is_top = mPerson.getInt( "is_top" );
									mItem.setIs_top( is_top );
								}
								if ( !mPerson.isNull( "ctime" ) )
								{
									long ctime = mPerson.getLong( "ctime" );
									mItem.setCtime( ctime );
								}
								// Cleared for every entry before pic_info_list is read, so
								// pictures come only from this response and an entry without the
								// list ends with none.
								mItem.getAlbumData( ).clearAlbumList( );
								if ( !mPerson.isNull( "pic_info_list" ) )
								{
									JSONArray mArray = mPerson.getJSONArray( "pic_info_list" );
									for ( int j = 0; j < mArray.length( ); j++ )
									{
										JSONObject mObject = mArray.getJSONObject( j );
										// Pictures are keyed by their index j, and one that lacks
										// either URL is skipped, leaving a gap; for example,
										// entries 0 and 2 are stored when entry 1 has no big_pic.
										if ( !mObject.isNull( "small_pic" ) && !mObject.isNull( "big_pic" ) )
										{
											String small_pic = mObject.getString( "small_pic" );
											small_pic = this.mText.onDecode( small_pic );
											String big_pic = mObject.getString( "big_pic" );
											big_pic = this.mText.onDecode( big_pic );
											AlbumItem mItem_ = mItem.getAlbumData( ).getAlbumMap( j );
											mItem_.setSmall_pic( small_pic );
											mItem_.setBig_pic( big_pic );
											mItem.getAlbumData( ).addAlbumList( j );
										}
									}
								}
								// The id is appended after its item is filled. An id already
								// listed from an earlier page is appended again, because
								// addZoneList does not check for duplicates.
								mData.addZoneList( id );
							}
						}
					}
				}
			}
		} 
		catch (Exception e) 
		{
			LcptLog.showErrorLog( "", "Exception:" + e );
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Sends the item's encoded text and video fields, plus a pic_info_list only when the album has
	 * pictures; id, counters, flags and ctime are not sent. Pictures go out in album list order,
	 * and each listed id is looked up in the album map.
	 */
	public byte[] onCreateUserZone ( ZoneItem mItem )
	{
		byte[] result = null;
		try
		{
			JSONObject person = new JSONObject( );
			person.put( "content", this.mText.onEncode( mItem.getContent( ) ) );
			person.put( "vcoverpic", this.mText.onEncode( mItem.getVcoverpic( ) ) );
			person.put( "vurl", this.mText.onEncode( mItem.getVurl( ) ) );
			person.put( "vsec", mItem.getVsec( ) );			
			if ( mItem.getAlbumData( ).getAlbumListSize( ) > 0 )
			{
				JSONArray pic_info_list = new JSONArray( );
				for ( int i = 0; i < mItem.getAlbumData( ).getAlbumListSize( ); i++ )
				{
					int pic_id = mItem.getAlbumData( ).getAlbumListItem( i );
					AlbumItem mItem_ = mItem.getAlbumData( ).getAlbumMap( pic_id );
					JSONObject pic_info_list_item = new JSONObject( );
					pic_info_list_item.put( "small_pic", this.mText.onEncode( mItem_.getSmall_pic( ) ) );
					pic_info_list_item.put( "big_pic", this.mText.onEncode( mItem_.getBig_pic( ) ) );
					pic_info_list.put( pic_info_list_item );
				}
				person.put( "pic_info_list", pic_info_list );
			}
			OUT_REQUEST_DATA out = new OUT_REQUEST_DATA( );
			if ( mApi.onGeneralProtocolCreatePacket( out, 204, person.toString( ) ) )
			{
				result = out.GetByteBufferBytes( );
			}
		}
		catch ( Exception e )
		{
		}
		return result;
	}
}
