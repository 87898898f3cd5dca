/*
 * Holds an ordered list of zone ids beside a map from id to ZoneItem. The list sets the order in
 * which entries are shown, while getZoneMap creates missing items on demand, so callers fill an
 * item first and then add its id.
 */
package com.brarotec.zone;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ZoneData
{
	private ArrayList<Integer> mZoneList = new ArrayList<Integer>( );
	private LinkedHashMap<Integer, ZoneItem> mZoneMap = new LinkedHashMap<Integer, ZoneItem>( );
	public ZoneData ( )
	{
	}
	
	public ArrayList<Integer> getZoneList ( )
	{
		return this.mZoneList;
	}
	
	public int getZoneListItem ( int position )
	{
		return this.mZoneList.get( position );
	}
	
	public int getZoneListSize ( )
	{
		return this.mZoneList.size( );
	}
	
	public void addZoneList ( int id )
	{
		this.mZoneList.add( id );
	}
	
	public void addZoneList ( int position, int id )
	{
		this.mZoneList.add( position, id );
	}
	
	/**
	 * Takes an Integer, so remove deletes the first matching id by value rather than by index;
	 * passing an int would remove by position instead.
	 */
	public void removeZoneList ( Integer key )
	{
		this.mZoneList.remove( key );
	}
	
	public void clearZoneList ( )
	{
		this.mZoneList.clear( );
	}
	
	public ZoneItem getZoneMap ( int id )
	{
		ZoneItem mItem = this.mZoneMap.get( id );
		if ( mItem == null )
		{
			mItem = new ZoneItem( );
			mItem.setId( id );
			this.mZoneMap.put( id, mItem );
		}
		return mItem;
	}
	
	public void putZoneMap ( ZoneItem mItem )
	{
		this.mZoneMap.put( mItem.getId( ), mItem );
	}
}
