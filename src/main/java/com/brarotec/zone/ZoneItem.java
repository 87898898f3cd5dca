/*
 * Carries one zone entry across components as a Parcelable: its text, video link and cover,
 * counters and flags, creation time and picture album. writeToParcel and CREATOR must write and
 * read the same fields in the same order, ending with the album, or every field after the first
 * mismatch is unpacked into the wrong slot.
 */
package com.brarotec.zone;

import android.os.Parcel;
import android.os.Parcelable;

import org.brarotec.data.AlbumData;

public class ZoneItem implements Parcelable
{

	/**
	 * Rebuilds an item by reading fields in exactly the order writeToParcel wrote them. The album
	 * is read with AlbumData's class loader so that its Parcelable creator can be found.
	 */
	public static final Parcelable.Creator<ZoneItem> CREATOR = new Parcelable.Creator<ZoneItem>()
	{
		@Override
		public ZoneItem createFromParcel( Parcel source )
		{
			ZoneItem mItem = new ZoneItem( );
			mItem.id = source.readInt( );
			mItem.content = source.readString( );
			mItem.vcoverpic = source.readString( );
			mItem.vurl = source.readString( );
			mItem.vsec = source.readInt( );
			mItem.thumbs = source.readInt( );
			mItem.reply = source.readInt( );
			mItem.is_replied = source.readInt( );
			mItem.is_top = source.readInt( );
			mItem.ctime = source.readLong( );
			mItem.mAlbumData = (AlbumData)source.readParcelable( AlbumData.class.getClassLoader( ) );
			return mItem;
		}

		@Override
		public ZoneItem[] newArray( int size )
		{
			return new ZoneItem[size];
		}
	};
	private int id = 0;
	private String content = "";
	private String vcoverpic = "";
	private String vurl = "";
	private int vsec = 0;
	private int thumbs = 0;
	private int reply = 0;
	private int is_replied = 0;
	private int is_top = 0;
	private long ctime = 0;
	/**
	 * Starts as an empty album rather than null, so callers can clear or fill it through
	 * getAlbumData without a null check.
	 */
	private AlbumData mAlbumData = new AlbumData( );

	public ZoneItem( )
	{
	}

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public String getContent()
	{
		return content;
	}

	public void setContent( String content )
	{
		this.content = content;
	}

	public String getVcoverpic()
	{
		return vcoverpic;
	}

	public void setVcoverpic( String vcoverpic )
	{
		this.vcoverpic = vcoverpic;
	}

	public String getVurl()
	{
		return vurl;
	}

	public void setVurl( String vurl )
	{
		this.vurl = vurl;
	}

	public int getVsec()
	{
		return vsec;
	}

	public void setVsec( int vsec )
	{
		this.vsec = vsec;
	}

	public int getThumbs()
	{
		return thumbs;
	}

	public void setThumbs( int thumbs )
	{
		this.thumbs = thumbs;
	}

	public int getReply()
	{
		return reply;
	}

	public void setReply( int reply )
	{
		this.reply = reply;
	}

	public int getIs_replied()
	{
		return is_replied;
	}

	public void setIs_replied( int is_replied )
	{
		this.is_replied = is_replied;
	}
	
	public int getIs_top()
	{
		return is_top;
	}

	public void setIs_top( int is_top )
	{
		this.is_top = is_top;
	}

	public long getCtime()
	{
		return ctime;
	}

	public void setCtime( long ctime )
	{
		this.ctime = ctime;
	}
	
	/**
	 * Returns the field itself, so changes made through it alter this item.
	 */
	public AlbumData getAlbumData ( )
	{
		return this.mAlbumData;
	}

	@Override
	public int describeContents()
	{
		// No file descriptors are written, so no special contents are reported.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeInt( id );
		dest.writeString( content );
		dest.writeString( vcoverpic );
		dest.writeString( vurl );
		dest.writeInt( vsec );
		dest.writeInt( thumbs );
		dest.writeInt( reply );
		dest.writeInt( is_replied );
		dest.writeInt( is_top );
		dest.writeLong( ctime );
		dest.writeParcelable( mAlbumData, flags );
	}
	
}
