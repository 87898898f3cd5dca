/*
 * Holds an outgoing packet in a fixed-size ByteBuffer, which InitByteBuffer must create before any
 * put.
 */
package com.welsalor.aiojni;

import java.nio.ByteBuffer;

public class OUT_REQUEST_DATA {
	
	private int requestDataLen = 0;
	
	private ByteBuffer requestBuffer = null;
	
	public void InitByteBuffer(int lens)
	{
		requestDataLen = lens;
		requestBuffer = ByteBuffer.allocate(requestDataLen);
	}
	
	public void PutByteToByteBuffer(byte[] lens)
	{
		if(lens.length != 0)
		{
			requestBuffer.put(lens);
		}
	}
	
	public byte[] GetByteBufferBytes()
	{
		// Returns the whole backing array, including any unwritten zero bytes.
		return requestBuffer.array();
	}
	
	public int GetByteBufferLength()
	{
		return requestDataLen;
	}
}
