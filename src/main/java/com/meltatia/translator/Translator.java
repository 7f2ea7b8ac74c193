/*
 * Sends English text to a web translation page as an HTTP GET and cuts the French result out of
 * the returned HTML. translate puts the two query parameters into a Properties object, createURL
 * turns them into an encoded query string, and download fetches that URL through a fixed proxy
 * with HttpClient. download returns the raw body bytes, or null when the HTTP or transport call
 * fails. translate then decodes the bytes as UTF-8 and slices out the text after the result
 * markers. Nothing is shared between calls, since each download builds its own client.
 */
package com.meltatia.translator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * http://babelfish.yahoo.com/translate_txt?lp=en_fr&trtext=Hello.
 */
public class Translator {

	/**
	 * Returns the English-to-French translation of text, or null when the download fails or the
	 * page has no result block.
	 */
	public static String translate(String text) throws IOException {
		
		String submitURL = "http://babelfish.yahoo.com/translate_txt";
		//http://babelfish.yahoo.com/translate_txt?lp=en_fr&trtext=something
		Properties properties = new Properties();
		properties.put("trtext", text);
		properties.put("lp", "en_fr"); // Convert from english to french
		
		byte[] responseBody = download(submitURL, properties);
		if (responseBody == null) {
			return null;
		}
		// Decoded as UTF-8, the encoding the request is sent in.
		String response = new String(responseBody, "UTF-8");
		
		// Extract just the result
		int index = response.indexOf("<div id=\"result\">");
		if (index != -1) {
			// The offset assumes the padding div directly follows the result div, but only the
			// first marker is searched for. Together the two markers are 45 characters, so a match
			// at index 100 gives start 145.
			int start = index + "<div id=\"result\"><div style=\"padding:0.6em;\">".length();
			// When no closing div follows, end is -1 and substring throws.
			int end = response.indexOf("</div>", start);
			return response.substring(start, end);
		}
		
		return null;
	}

	private static String createURL(String urlToDownload, Properties properties) throws UnsupportedEncodingException {
		StringBuilder stringBuilder = new StringBuilder(urlToDownload);
		Set keys = properties.keySet();
		String pre = "?";
		// Properties iterates in hash order, so the parameter order in the URL is not fixed. The
		// first parameter gets "?" and each later one gets "&", and URLEncoder turns "a b" into
		// "a+b".
		for (Object key : keys) {
			stringBuilder.append(pre);
			pre = "&";

			stringBuilder.append(URLEncoder.encode(key.toString(), "UTF-8"));
			stringBuilder.append("=");
			stringBuilder.append(URLEncoder.encode(properties.get(key).toString(), "UTF-8"));
		}
		return stringBuilder.toString();
	}

	private static byte[] download(String urlToDownload, Properties properties) throws IOException {
		String downloadURL = createURL(urlToDownload, properties);

		HttpClient client = new HttpClient();
		client.getHostConfiguration().setProxy("proxy.corp.example", 8000);
		GetMethod method = new GetMethod(downloadURL);
		// The request is attempted up to three more times, and a request that was already sent is
		// not retried.
		method.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));

		byte[] responseBody = null;

		try {
			// Execute the method.
			int statusCode = client.executeMethod(method);
			// A status other than OK is only logged, and the body is still read, so translate
			// parses whatever page came back.
			if (statusCode != HttpStatus.SC_OK) {
				System.err.println("Method failed: " + method.getStatusLine());
			}

			// Read the response body.
			responseBody = method.getResponseBody();
		} catch (HttpException e) {
			System.err.println("Fatal protocol violation: " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			System.err.println("Fatal transport error: " + e.getMessage());
			e.printStackTrace();
		} finally {
			// Release the connection.
			method.releaseConnection();
		}

		return responseBody;
	}
}
