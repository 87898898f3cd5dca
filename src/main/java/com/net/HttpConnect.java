/*
 * Lazily created singleton with two blocking HTTP GET helpers. One reads the response body as text
 * through Apache HttpClient; the other reads a body of declared length into a byte array through
 * HttpURLConnection. Neither method keeps state between calls, so the shared instance holds
 * nothing but itself.
 */
package com.net;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.brarotec.log.LcptLog;

/**
 * http请求管理操作工具类
 * 
 */
public class HttpConnect {
	private static HttpConnect mHttps;

	private HttpConnect() {
	}

	public static HttpConnect getInstance() {
		if (mHttps == null) {
			mHttps = new HttpConnect();
		}
		return mHttps;
	}

	/**
	 * 请求处理返回数据
	 * 
	 * @param url_path
	 *            请求地址
	 * @return 返回的数据，失败时为已读取的部分或空字符串
	 */
	public String onHttpGetData(String url_path) {
		// Lines are concatenated without separators, so the body's newlines are lost. If an
		// exception occurs, the result keeps whatever was appended before it.
		String result = "";
		HttpGet httpGet = new HttpGet(url_path);
		HttpClient httpClient = new DefaultHttpClient();
		InputStream inputStream = null;
		try {
			HttpResponse mHttpResponse = httpClient.execute(httpGet);
			HttpEntity mHttpEntity = mHttpResponse.getEntity();
			inputStream = mHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
			LcptLog.showErrorLog("", "result:" + result);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 打开连接接收返回数据
	 * 
	 * @param httpUrl
	 *            请求地址URL
	 * @return 返回的数据，失败时为null
	 */
	public byte[] onHttpFile(String httpUrl) {
		URL url;
		byte[] data;
		HttpURLConnection conn = null;
		try {
			url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				DataInputStream in = new DataInputStream(
						conn.getInputStream());
				// A missing Content-Length gives -1, so bodies of unknown length are rejected with
				// null instead of being read.
				int len = conn.getContentLength();
				if (len < 0) {
					in.close();
					return null;
				}
				int offset = 0;
				data = new byte[len];
				// read may return fewer bytes than requested, so the loop keeps filling from
				// offset. For example, len 100 read as 60 and then 40 ends with offset 100.
				while (offset < len) {
					int count = in.read(data, offset, len - offset);
					if (count < 0) {
						in.close();
						return null;
					}
					offset += count;
				}
				in.close();
				if (offset == len) {
					return data;
				} else {
					return null;
				}
			} else {
				return null;
			}
		} catch (IOException e) {
			return null;
		} finally {
			// Runs on every exit path, including the early null returns, so the connection is
			// released each time.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
