/*
 * Asks a remote server whether the game is available for the current SIM network.
 * checkAvailableGame stores the SIM's MCC and MNC in PayConfig, builds the request URL into the
 * static url and calls check(). check() performs a GET and leaves the status in responseCode and
 * the body in responseBody, and the caller then reads those statics.
 */
package com.solsatra.android2d.demounlocker;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;

public class LoadProfile {

	/**
	 * These statics are shared between calls: check() reads url, and check() writes the two result
	 * fields that checkAvailableGame() reads.
	 */
	public static String url = "";
	public static int responseCode = -1;
	public static String responseBody = "";

	/**
	 * Returns false when the connection cannot be opened or connected, or when its status or body
	 * cannot be read. Once a response code is obtained it returns true even if the code is not
	 * 200, so callers must check responseCode themselves. Only a 200 response fills responseBody.
	 */
	public static boolean check() {

		SMSUtils.log("-------------here in check()---------------");
		HttpURLConnection connection = null;
		try {
			// The results are reset first, so a failed call leaves -1 and "", which
			// checkAvailableGame treats as not available.
			responseCode = -1;
			responseBody = "";

			
			try {
				connection = (HttpURLConnection) (new URL(url).openConnection());
				
			} catch (IOException e) {

				return false;
			}

			connection.setRequestProperty("Connection", "Keep-Alive");
			// The connect and read timeouts are both set, at 3 seconds.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);

			try {
				connection.setRequestMethod("GET");
			} catch (ProtocolException e) {
				e.printStackTrace();
			}
			
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);

			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");

			try {
				connection.connect();
			} catch (IOException e) {
				SMSUtils.log("********* error in connect");
				e.printStackTrace();
				return false;
			}
			
			try {
				responseCode = connection.getResponseCode();
			} catch (IOException e) {
				SMSUtils.log("********* error in getResponseCode");
				return false;
			}

			SMSUtils.log("********* HttpResponseCode: " + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = null;
				
				try {
					is = connection.getInputStream();
				} catch (IOException e) {
					SMSUtils.log("********* error in getInputStream");
					return false;
				}

				try {
					responseBody = convertStreamToString(is);
					SMSUtils.log("********* HttpResponse: " + responseBody);

				} catch (IOException e) {
					SMSUtils.log("********* error in convertStreamToString");
					return false;
				}
				SMSUtils.log("OK Parse finish();");

				if (connection != null) {
					// Disconnects early on the 200 path.
					connection.disconnect();
				}
				SMSUtils.log("~~~~~~~~~~~~~~~~~~~~~~~");
				SMSUtils.log("OK!!");
			}
			SMSUtils.log("!!!!HttpResponse: " + responseBody);

			return true;
		} catch (Exception e) {
			SMSUtils.log("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			SMSUtils.log("!!!! Exception: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public static boolean checkAvailableGame() {
		SMSUtils.log("********* here in checkAvailableGame() *********");
		PayConfig.d = getMCC();
		PayConfig.e = getMNC();
		// Spaces in PayConfig.f become %20 so the value stays a valid query parameter; the other
		// values are inserted unchanged.
		PayConfig.b = "?ua=" + PayConfig.f.replaceAll(" ", "%20") + "&mcc=" + PayConfig.d + "&mnc=" + PayConfig.e + "&product=" + PayConfig.c;
				
		url = PayConfig.a + PayConfig.b;
		SMSUtils.log("solsatraCheckAddress: " + url);
		// The boolean from check() is ignored; success depends only on responseCode and
		// responseBody.
		check();
		SMSUtils.log("********* checkAvailableGame(): HttpResponseCode: " + responseCode);
		if (responseCode == HttpURLConnection.HTTP_OK) {
			// The body must equal "OK" ignoring case. Because lines are joined without separators,
			// a body of "ok\r\n" reads as "ok" and passes.
			if (responseBody.equalsIgnoreCase("OK")) {
				SMSUtils.log("********* checkAvailableGame(): SUCCESS");
				return true;
			} else {
				SMSUtils.log("********* checkAvailableGame(): FAILURE: "
						+ responseBody);
			}
		}
		return false;
	}

	/**
	 * Reads the stream as UTF-8 and concatenates its lines with the line breaks removed. A null
	 * stream gives "", and the stream is closed even if reading fails.
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {
		if (is != null) {
			StringBuilder sb = new StringBuilder();

			String line;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

			} finally {
				is.close();
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	public static String getMCC() {
		// The SIM info is fetched twice, once for the log line and once for the return value;
		// getMNC does the same.
		SMSUtils.log("********* here is MCC: " + SMSModel.getSimDeviceInfoFormCurrentSlot().getMcc());
		return SMSModel.getSimDeviceInfoFormCurrentSlot().getMcc();
	}
	
	public static String getMNC() {
		SMSUtils.log("********* here is MNC: " + SMSModel.getSimDeviceInfoFormCurrentSlot().getMnc());

		return SMSModel.getSimDeviceInfoFormCurrentSlot().getMnc();
	}

	public static String getPhoneNum() {
		TelephonyManager tm = (TelephonyManager) Start.instance.getSystemService(Context.TELEPHONY_SERVICE);

		// A null or empty number gets the fallback.
		String phoneNum = tm.getLine1Number();
		SMSUtils.log("********* here is Phone Num: " + phoneNum);
		if(phoneNum == null || phoneNum.equals(""))
		{
			return "00000000000";
		}
		else{
			// Any number that contains "+86" loses its first three characters, so "+8613800000000"
			// becomes "13800000000". The prefix has to be at the start for the right part to be
			// removed.
			if(phoneNum.contains("+86"))
			{
				phoneNum = phoneNum.substring(3);
			}
		}
		SMSUtils.log("after delete +86 ______here is Phone Num: " + phoneNum);
		return phoneNum;
	}

}
