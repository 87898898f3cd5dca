// Stand-in for the AMap location SDK (com.amap.api.location): a fix with the city it lies in.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String mCity;

	public AMapLocation(String provider, String city) {
		super(provider);
		mCity = city;
	}

	public String getCity() {
		return mCity;
	}
}
