/*
 * Lazily created singleton that POSTs a JSON string over HTTPS with client-certificate
 * authentication and returns the response body as text. Each call builds a fresh SSLContext. It
 * loads one raw BKS resource as both the key store and the trust store, initializes the key and
 * trust manager factories from them, and installs the resulting socket factory on a new
 * connection. The connection lives in a shared field that the finally block clears through
 * onDisconnect, so calls on the single instance must not overlap.
 */
package com.net;

import com.brarotec.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

import org.brarotec.data.MyApplication;

/**
 * https请求管理操作工具类
 * 
 */
public class HttpsConnect {
	private static final String CLIENT_KET_PASSWORD = "KEYSTORE_PASSWORD"; //客户端密钥库的密码
	private static final String CLIENT_TRUST_PASSWORD = "KEYSTORE_PASSWORD"; //客户端信任库的密码
	private static final String CLIENT_AGREEMENT = "SSLV3"; //使用协议
	private static final String CLIENT_KEY_MANAGER = "X509"; //密钥管理器
	private static final String CLIENT_TRUST_MANAGER = "X509"; //信任管理器
	private static final String CLIENT_KEY_KEYSTORE = "BKS"; //密钥库
	private static final String CLIENT_TRUST_KEYSTORE = "BKS"; //信任库
	/**
	 * Set by postHttpsData for the duration of one request and cleared by onDisconnect.
	 */
	private HttpsURLConnection conn;
	private static HttpsConnect mHttps;
	private MyApplication mApp;

	private HttpsConnect(MyApplication mApp) {
		this.mApp = mApp;
	}

	/**
	 * The first caller's application is kept, and later mApp arguments are ignored.
	 */
	public static HttpsConnect getInstance(MyApplication mApp) {
		if (mHttps == null) {
			mHttps = new HttpsConnect(mApp);
		}
		return mHttps;
	}

	/**
	 * 请求处理返回数据
	 * 
	 * @param url_path
	 *            请求地址
	 * @param json
	 *            请求参数数据
	 * @return 返回的数据，失败时为null
	 */
	public String postHttpsData(String url_path, String json) {
		try {
			SSLContext mSSLContext = SSLContext
					.getInstance(CLIENT_AGREEMENT);
			KeyManagerFactory mKeyManager = KeyManagerFactory
					.getInstance(CLIENT_KEY_MANAGER);
			TrustManagerFactory mTrustManager = TrustManagerFactory
					.getInstance(CLIENT_TRUST_MANAGER);
			KeyStore mKeyStore = KeyStore
					.getInstance(CLIENT_KEY_KEYSTORE);
			KeyStore mTrustStore = KeyStore
					.getInstance(CLIENT_TRUST_KEYSTORE);
			// The same stream feeds both loads, and reset rewinds it so the trust store reads the
			// resource from its start.
			InputStream mInputStream = mApp.getResources()
					.openRawResource(R.raw.cup2clientkey);
			mKeyStore.load(mInputStream,
					CLIENT_KET_PASSWORD.toCharArray());
			mInputStream.reset();
			mTrustStore.load(mInputStream,
					CLIENT_TRUST_PASSWORD.toCharArray());
			mInputStream.close();
			mKeyManager.init(mKeyStore,
					CLIENT_KET_PASSWORD.toCharArray());
			mTrustManager.init(mTrustStore);
			mSSLContext.init(mKeyManager.getKeyManagers(),
					mTrustManager.getTrustManagers(), null);
			// The JSON is encoded as UTF-8 bytes, which matches the charset declared in
			// Content-Type.
			byte[] data = json.getBytes("UTF-8");
			URL url = new URL(url_path);
			conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(mSSLContext.getSocketFactory());
			conn.setHostnameVerifier(//不校验服务器域名与证书中的域名
					new TrustAnyHostnameVerifier());
			conn.setDoOutput(true); // 表明URL连接的结果可以进行输出
			conn.setDoInput(true); // 表明我们可以从URL Connection中取到从服务器返回的数据
			conn.setRequestProperty("Accept", "*/*");
			conn.setRequestProperty("Pragma", "No-cache");
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestProperty("connection", "keep-alive");
			conn.setRequestProperty("accept-charset", "UTF-8");
			conn.setRequestProperty("Content-Type",
					"application/json; charset=utf-8");
			conn.setConnectTimeout(30000); // 连接超时时间30秒
			conn.setReadTimeout(30000); // 读取超时时间30秒
			conn.setRequestMethod("POST"); // URL连接的请求方法POST
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			// Any status other than 200 yields null without reading the body.
			if (conn.getResponseCode() == HttpsURLConnection.HTTP_OK) {
				int len = -1;
				int length = conn.getContentLength();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				InputStream inputs = conn.getInputStream();
				// 长度未知或为0时使用默认缓冲区，避免空缓冲区导致死循环
				byte[] buffer = new byte[length > 0 ? length : 1024];
				while ((len = inputs.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				// toString decodes the bytes with the platform default charset.
				String str = baos.toString();
				return str;
			} else {
				return null;
			}
		} catch (MalformedURLException e) {
			return null;
		} catch (IOException e) {
			return null;
		} catch (NoSuchAlgorithmException e) {
			return null;
		} catch (KeyStoreException e) {
			return null;
		} catch (CertificateException e) {
			return null;
		} catch (UnrecoverableKeyException e) {
			return null;
		} catch (KeyManagementException e) {
			return null;
		} finally {
			onDisconnect();
		}
	}

	/**
	 * Nulling conn turns a second call into a no-op.
	 */
	public void onDisconnect() {
		if (conn != null) {
			conn.disconnect();
			conn = null;
		}
	}

	private class TrustAnyHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}
}
