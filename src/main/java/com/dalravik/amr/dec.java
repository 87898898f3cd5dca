/*
 * Loads the amrdec native library when the class loads, and each constructor call runs JniInit.
 */
package com.dalravik.amr;

public class dec {
	
	static {
		 System.loadLibrary("amrdec");
	}

	public dec() {
	  JniInit();
	}
	
	public native int JniInit();
	
	public native int JniExit();
	
	public native int JniDecode(byte[] pInputBuffer, int nInputSize, byte[] pOutputBuffer);

}
