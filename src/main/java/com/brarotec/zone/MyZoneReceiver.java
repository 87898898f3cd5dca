/*
 * Listens for broadcasts carrying the data-receiver action, and when the type extra is 201 it
 * passes the data extra string to the MyZoneLogic given at construction.
 */
package com.brarotec.zone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyZoneReceiver extends BroadcastReceiver
{
	private MyZoneLogic mLogic;
	
	public MyZoneReceiver ( MyZoneLogic mLogic )
	{
		this.mLogic = mLogic;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if ( "org.brarotec.data.receiver".equals( intent.getAction( ) ) )
		{
			// A missing type extra reads as 0, which matches no case, so the broadcast is ignored.
			int type = intent.getIntExtra( "org.brarotec.data.type", 0 );
			switch( type )
			{
				// user zone info list
				case 201:
					mLogic.onRevGetUserZoneInfoList( intent.getStringExtra( "org.brarotec.data.data" ) );
					break;
			}
		}
	}
}
