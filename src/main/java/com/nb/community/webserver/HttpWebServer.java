/*
 * Sends form-encoded POST requests and query-string GET requests through one lazily created
 * HttpClient, and returns the reply body decoded as UTF-8 text. post and get each copy the
 * caller's pairs into an array one slot longer, put an AppKey pair in the last slot, run the
 * request through getHttpClient and release the connection in finally. A non-200 status or any
 * exception is printed and gives null, so callers must check for null.
 */
package com.nb.community.webserver;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class HttpWebServer {
	private static final String CHARSET = "UTF-8";
	private static HttpClient httpClient;
	
	private HttpWebServer(){
		
	}
	/**
	 * Synchronized so racing first calls build only one client, which its multi-threaded
	 * connection manager lets several threads share. Timeouts are 40 000 ms for socket reads and
	 * 20 000 ms for connecting.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new HttpClient(new MultiThreadedHttpConnectionManager());
			httpClient.getParams().setIntParameter("http.socket.timeout",40 * 1000);
			httpClient.getParams().setIntParameter("http.connection.timeout",20 * 1000);
		}
		return httpClient;
	}
	/*
	 * 请求参数后附加 AppKey
	 */
	public static String post(String url, NameValuePair... params) {
		String result = null;
		// With two caller pairs the array has length 3: slots 0 and 1 get the copies and slot 2
		// the AppKey pair, so AppKey always goes last.
		NameValuePair[] _params = new NameValuePair[params.length+1];
		System.arraycopy(params,0,_params,0,params.length);
		_params[_params.length-1] = new NameValuePair("AppKey","YOUR_APP_KEY");
		PostMethod mMethod = new PostMethod(url);
		mMethod.setRequestBody(_params);
		mMethod.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		mMethod.getParams().setContentCharset("utf-8");
		try {
			HttpClient client = getHttpClient();
			if (client.executeMethod(mMethod) != HttpStatus.SC_OK) {
				// Thrown inside the try and caught just below, so a non-200 reply ends as a
				// printed trace and a null return.
				throw new RuntimeException(url + "请求失败");
			} else {
				byte[] buffer = mMethod.getResponseBody();
				if (buffer != null) {
					result = new String(buffer, CHARSET);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path and hands the connection back to the shared manager.
			mMethod.releaseConnection();
		}

		return result;
	}
	/*
	 * 请求参数后附加 AppKey
	 */
	public static String get(String url, NameValuePair... params) {
		String result = null;
		NameValuePair[] _params = new NameValuePair[params.length+1];
		System.arraycopy(params,0,_params,0,params.length);
		_params[_params.length-1] = new NameValuePair("AppKey","YOUR_APP_KEY");
		GetMethod mMethod = new GetMethod(url);
		mMethod.setQueryString(_params);
		mMethod.getParams().setContentCharset("utf-8");
		try {
			HttpClient client = getHttpClient();
			if (client.executeMethod(mMethod) != HttpStatus.SC_OK) {
				throw new RuntimeException(url + "请求失败");
			}else{
				byte[] buffer = mMethod.getResponseBody();
				if (buffer != null) {
					result = new String(buffer, CHARSET);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			mMethod.releaseConnection();
		}

		return result;
	}	
	
}
