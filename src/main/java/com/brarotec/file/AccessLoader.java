/*
 * Uploads local files to an OSS bucket and deletes objects from it, using temporary credentials
 * that the inner Provider fetches over HTTP. Each call builds a new OSSClient with a new Provider,
 * so nothing is kept between calls. An upload returns a public URL made by appending the object
 * name to objectUrl, and deletion turns such URLs back into object names. The optional host
 * property switches the endpoint, the URL base and the credential server together.
 */
package com.brarotec.file;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * @说明 上传文件
 * */
public class AccessLoader
{
	/**
	 * These four constants are the JSON keys read from the credential server's reply.
	 */
	private final String AccessKeyId = "AccessKeyId";
	private final String AccessKeySecret = "AccessKeySecret";
	private final String SecurityToken = "SecurityToken";
	private final String Expiration = "Expiration";
	/** The setting app.server.host, when set, points the object storage and its token server at that host's port 7080. */
	private static final String server = System.getProperty("app.server.host");
	private static final String endpoint = server == null ? "https://oss-cn-shanghai.aliyuncs.com" : "http://" + server + ":7080";
	/**
	 * The URL base for returned links: with a host set, it is the endpoint followed by /addit/.
	 */
	private static final String objectUrl = server == null ? "http://addit.oss-cn-shanghai.aliyuncs.com/" : endpoint + "/addit/";
	private static final String testBucket = "addit";
	private Context mContext;

	public AccessLoader(Context mContext)
	{
		this.mContext = mContext;
	}

	/**
	 * Uploads the file at file_path under the key file_name and returns objectUrl followed by that
	 * key, so the key a/b.jpg gives the base plus a/b.jpg. putObject blocks until the upload ends,
	 * which is why the shown callers run this on worker threads. Client or service errors are
	 * printed and yield null, which callers treat as failure.
	 */
	protected String onPutObjectFromLocalFile(String file_name, String file_path)
	{
		try
		{
			OSSCredentialProvider mProvider = new Provider();
			OSS oss = new OSSClient(mContext.getApplicationContext(), endpoint, mProvider);
			PutObjectRequest put = new PutObjectRequest(testBucket, file_name, file_path);
			PutObjectResult putResult = oss.putObject(put);
			putResult.getRequestId();
			return new StringBuilder(objectUrl).append(file_name).toString();
		} catch (ClientException e)
		{
			e.printStackTrace();
		} catch (ServiceException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 删除已上传的文件
	 * */
	protected void onDeleteObjectFromLocalFile(String[] urls)
	{
		try
		{
			OSSCredentialProvider mProvider = new Provider();
			OSSClient oss = new OSSClient(mContext.getApplicationContext(), endpoint, mProvider);

			// The try block wraps the whole loop, so an exception on one URL stops deletion of
			// every later URL.
			for (int i = 0; i < urls.length; i++)
			{
				// Removing the URL base leaves the object key. An empty key, such as from a URL
				// equal to the base, is skipped.
				String name = urls[i].replaceAll(objectUrl, "");
				if (!TextUtils.isEmpty(name))
				{
					oss.deleteObject(new DeleteObjectRequest(testBucket, name));
				}
			}
		} catch (ClientException e)
		{
			e.printStackTrace();
		} catch (ServiceException e)
		{
			e.printStackTrace();
		}
	}

	public interface OnAccessLoaderListener
	{
		public void onSuccess(int type, String url);

		public void onFailure(int type);

		public void onProgress(int type, long currentSize, long totalSize);
	}

	/**
	 * Supplies credentials to the OSS client. Each call opens a new HTTP connection to the
	 * credential server and reads four string fields from its JSON reply.
	 */
	class Provider extends OSSFederationCredentialProvider
	{
		@Override
		public OSSFederationToken getFederationToken()
		{
			// 从应用服务器获取STS临时凭证
			OSSFederationToken token;
			try
			{
				// Without the host property, the credential server is a fixed address apart from
				// the storage endpoint; with it, both use the same URL.
				URL stsUrl = new URL(server == null ? "https://203.0.113.10:7080" : endpoint);
				HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
				String jsonText = IOUtils.readStreamAsString(conn.getInputStream(), "utf-8");

				JSONObject jsonObjs = new JSONObject(jsonText);
				String ak = jsonObjs.getString(AccessKeyId);
				String sk = jsonObjs.getString(AccessKeySecret);
				String token1 = jsonObjs.getString(SecurityToken);
				String expiration = jsonObjs.getString(Expiration);

				token = new OSSFederationToken(ak, sk, token1, expiration);
			} catch (Exception e)
			{
				e.printStackTrace();
				// Any failure, whether connection, parsing or a missing key, yields a token with
				// empty fields instead of an exception.
				token = new OSSFederationToken("", "", "", "");
			}
			return token;
		}
	}
}
