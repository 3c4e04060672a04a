/*
 * Wraps HttpURLConnection to send the params map as a GET query, a form-style POST body or a JSON
 * POST body, and returns the reply as text or bytes. openConnection builds and writes the request.
 * getResponse and the two deprecated fetch methods call it and then read the reply. Callers set
 * the public fields (url, params, headers, jsonPayload, encodeParams, requestMethod) before
 * fetching. Each fetch reads them again, so one instance can be reused after changing them. The
 * fetch methods catch failures and report them through the returned HttpResponse, or through null,
 * instead of throwing them.
 */
package app.core;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class HttpRequester {

	public boolean jsonPayload = false;
	public String url;
	public boolean encodeParams = false;

	public Logger logger;

	public HashMap<String, String> params;
	public HashMap<String, String> headers;

	// 2 sends a GET request, anything else a POST
	public int requestMethod;

	/**
	 * With no logger set, messages are silently dropped.
	 */
	public void log(String message)
	{
		if (logger != null)
			logger.log("HttpRequester: " + message);
	}

	public HttpRequester(int reqMethod, Logger logger, boolean encodeParams)
	{
		params =  new HashMap<String, String>();
		headers = new HashMap<String, String>();
		requestMethod = reqMethod;
		this.logger = logger;
		this.encodeParams = encodeParams;
	}

	public enum ResponseType
	{
		Text,
		Binary
	}

	/**
	 * Timing runs from construction to markEnd. Text and binary start empty instead of null, so
	 * callers can read their lengths after any failure.
	 */
	public static class HttpResponse
	{
		public enum ResponseError
		{
			None,
			Connection,
			Other
		}

		public long startTime = 0;
		public long endTime = 0;
		public String text = "";
		public byte[] binary = new byte[0];
		public ResponseError errorType = ResponseError.None;
		public Exception exception = null;

		public HttpResponse()
		{
			startTime = new Date().getTime();
		}

		public void markEnd()
		{
			endTime = new Date().getTime();
		}

		public String describeException()
		{
			return exception != null ? exception.toString() : "";
		}

		@Override
		public String toString() {
			return this.text;
		}
	}
	
	public final HttpURLConnection openConnection() throws IOException
	{
		String paramString = "";

		URL requestUrl;
		HttpURLConnection conn = null;
		// Each non-null pair is prefixed with "&", and the leading one is stripped afterwards. For
		// example, {a=1, b=2} builds "&a=1&b=2" and then "a=1&b=2", in HashMap order, which is not
		// fixed. Keys with null values are skipped and only logged.
		if (params.size() >= 1) {
			for (String key : params.keySet()) {
				if (params.get(key) != null) {
					// The one-argument URLEncoder.encode uses the platform's default charset.
					if (encodeParams) {
						paramString += String.format("&%s=%s",
								URLEncoder.encode(key),
								URLEncoder.encode(params.get(key)));
					} else {
						paramString += String.format("&%s=%s", key, params.get(key));
					}

				}
				else
				{
					log(String.format("Value of %s is null!", key));
				}
			}
			if (paramString.length() > 0) paramString = paramString.substring(1);
		}

		if (requestMethod == 2) {
			// The query is joined with "&", not "?", so url must already contain a query part. For
			// example, ".../p?x=1" plus "a=1" gives ".../p?x=1&a=1".
			requestUrl = new URL(paramString.length() > 0 ? url + "&" + paramString : url);
			log("GET URL: " + requestUrl);

			conn =  (HttpURLConnection) requestUrl.openConnection();
			// Only the connect timeout of 2000 ms is set here, with no read timeout.
			conn.setConnectTimeout(2000);
		} else {
			requestUrl = new URL(url);
			log("POST URL: " + url);
			conn =  (HttpURLConnection) requestUrl.openConnection();
			conn.setConnectTimeout(2000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// With a JSON payload, the headers map is never applied to the connection. Headers are
			// set before the output stream opens the connection.
			if (!jsonPayload)
				for (String key : headers.keySet())
					conn.setRequestProperty(key, headers.get(key));
			// Getting the output stream opens the connection, so the method and request properties
			// must be set before this line.
			OutputStreamWriter os = new OutputStreamWriter(conn.getOutputStream());

			if (jsonPayload)
			{
				JSONObject json = null;

				try {
					json = new JSONObject();
					for (String key : params.keySet()) {
						json.put(key, params.get(key));
					}
				}
				catch (Exception e) {
					json = null;
				}

				String jsonString = json.toString();
				os.write(jsonString);
				log(String.format("POST JSON payload: %s", jsonString));
			}
			else
			{
				os.write(paramString);
				// Bodies over 100 characters are logged only by length. A 150-character body logs
				// "150 chrs".
				log(String.format("POST payload: %s", (paramString.length() > 100 ? paramString.length() + " chrs" : paramString)));
			}
			os.flush();
			// Closing the writer completes the request body. The reply is read later by the
			// caller.
			os.close();
		}

		return conn;
	}

	/**
	 * Reads the reply in 1024-byte chunks. It returns null on any failure and an empty array for
	 * an empty body.
	 */
	@Deprecated
	public byte[] fetchBinary()
	{
		final long startTime = new Date().getTime();
		byte[] buffer;
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		try
		{
			HttpURLConnection conn = openConnection();
			conn.setDoInput(true);
			// For a POST, writing the body has already connected, and connect() then has no
			// effect.
			conn.connect();

			InputStream inputStream = conn.getInputStream();
			int bufferSize = 1024;
			buffer = new byte[bufferSize];
			int len = 0;
			while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
				byteBuffer.write(buffer, 0, len);
			}
			inputStream.close();

		} catch (Exception e) {
			log("Binary fetch ex: " + e.toString());
			return null;
		}

		long endTime = new Date().getTime();
		log(String.format(Locale.US, "Binary fetch: Took %d ms",
				endTime - startTime));

		return byteBuffer.toByteArray();
	}

	/**
	 * readLine drops line terminators, so lines are joined with no separator: "a\nb" becomes "ab".
	 * Only exceptions outside the four listed types are stored in resp.exception. The four are
	 * only logged, so describeException returns "" for them.
	 */
	@Deprecated
	public HttpResponse fetchText()
	{
		HttpResponse resp = new HttpResponse();
		BufferedReader reader;

		try
		{
			HttpURLConnection conn = openConnection();
			reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

			String line;
			while ((line = reader.readLine()) != null) {
				resp.text += line;
			}
			reader.close();
			resp.endTime = new Date().getTime();
		} catch (FileNotFoundException e) {
			log("Exception: " + e.toString());
		} catch (SocketTimeoutException e){
			log("Exception: " + e.toString());
		} catch (UnknownHostException e) {
			log("Exception: " + e.toString());
		} catch (ConnectException e) {
			log("Exception: " + e.toString());
		} catch (Exception e) {
			log("Exception: " + e.toString());
			resp.exception = e;
		}

		log(String.format(Locale.US, "Text fetch took %s ms, exception: %s", (resp.endTime - resp.startTime),
				resp.describeException()));
		return resp;
	}

	/**
	 * Errors are sorted into Connection or Other instead of being thrown. markEnd runs in finally,
	 * so endTime is set on every path.
	 */
	public HttpResponse getResponse(ResponseType responseType)
	{
		BufferedReader reader;
		HttpResponse resp = new HttpResponse();

		try
		{
			HttpURLConnection conn = openConnection();

			if (responseType == ResponseType.Text)
			{
				// A service's error answer (status 400 and up) carries its error body; that body is the text.
				InputStream in = conn.getResponseCode() >= 400 && conn.getErrorStream() != null ? conn.getErrorStream() : conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in));

				String line;
				while ((line = reader.readLine()) != null) {
					resp.text += line;
				}
				reader.close();
			}
			else
			{
				byte[] buffer;
				ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

				// Binary mode reads only the input stream. A reply with status 400 or above throws
				// from getInputStream, for example FileNotFoundException on 404, and lands in the
				// catch blocks.
				conn.setDoInput(true);
				conn.connect();

				InputStream inputStream = conn.getInputStream();

				int bufferSize = 1024;
				buffer = new byte[bufferSize];
				int len = 0;
				while ((len = inputStream.read(buffer, 0, bufferSize)) != -1) {
					byteBuffer.write(buffer, 0, len);
				}
				inputStream.close();

				resp.binary = byteBuffer.toByteArray();
			}
		} catch (FileNotFoundException | SocketTimeoutException | UnknownHostException | ConnectException e) {
			resp.errorType = HttpResponse.ResponseError.Connection;
			resp.exception = e;
		} catch (Exception e) {
			resp.errorType = HttpResponse.ResponseError.Other;
			resp.exception = e;
		} finally {
			resp.markEnd();
		}

		// The exception message is logged, or "n/a" when there is none.
		log(String.format(
				"GetResponse(%s): %s",
				responseType,
				String.format(Locale.US, "Txt=[%d], Bin=[%d], Len=%d ms, ExGroup=%s, ExInfo=%s",
						resp.text.length(),
						resp.binary.length,
						resp.endTime - resp.startTime,
						resp.errorType,
						resp.exception != null ? resp.exception.getMessage() : "n/a"
				)
		));
		return resp;
	}

}
