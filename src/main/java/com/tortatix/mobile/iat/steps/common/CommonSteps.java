/*
 * Dynamic-parameter helpers for request signing and timestamps. generateSignValue keeps the
 * request values except platform, os_version and app_version, and appends the global app key. It
 * then drops any value starting with "$DP", sorts the rest with ComparatorNumberInStringArray,
 * concatenates them and returns their lowercase hex MD5. getTimeStamp returns the current time in
 * whole seconds and also stores it as step output "timeStamp" for later steps.
 */
package com.tortatix.mobile.iat.steps.common;

import com.gateside.autotesting.Gat.dataobject.DynamicParameterMethod;
import com.gateside.autotesting.Gat.util.StepValueHelper;
import com.gateside.autotesting.Lib.common.RegexHelper;
import com.tortatix.mobile.iat.common.GlobalConfig;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class CommonSteps {
	@DynamicParameterMethod(description = "generate sign string", owner = "sam.jones")
	public String generateSignValue(String paraName,
			LinkedHashMap<String, String> data) throws Exception {
		List<String> paraList = new ArrayList<String>();
		// Exclusion is decided by key, but only the values go into the list, so keys play no part
		// in the signature.
		for (String key : data.keySet()) {
			if (!(key.equals("platform") || key.equals("os_version") || key
					.equals("app_version")))
				paraList.add(data.get(key));
		}
		paraList.add(GlobalConfig.appkeyString);
		List<String> temp = new ArrayList<String>();
		for (String i : paraList) {
			// This filter runs after the app key is appended, so it applies to the app key as
			// well.
			if (!i.startsWith("$DP"))
				temp.add(i);
		}

		// Sorted by the comparator below, so map order doesn't matter; values then join with no
		// separator, e.g. "10","9","b","a" gives "910ab".
		Collections.sort(temp, new ComparatorNumberInStringArray());

		String paraJoined = "";
		for (String i : temp) {
			paraJoined += i;
		}

		// The string is printed to standard output before hashing.
		System.out.println(paraJoined);
		return md5(paraJoined);
	}
	
	@DynamicParameterMethod(description = "generate sign string", owner = "sam.jones")
	public String getTimeStamp(String paraName,
			LinkedHashMap<String, String> data) throws Exception {
		// Integer division truncates milliseconds, e.g. 1700000000999 ms gives "1700000000".
		String timeStamp =String.valueOf(Calendar.getInstance().getTimeInMillis()/1000);
		StepValueHelper.putStepOutputValue("timeStamp", timeStamp);
		return timeStamp;
	}

	/**
	 * A raw Comparator. Strings starting with a special character sort first, then numbers by
	 * numeric value, then all other strings by String.compareTo. For example, "9" sorts before
	 * "10" here, whereas plain string order would put "10" first.
	 */
	public class ComparatorNumberInStringArray implements Comparator {

		/**
		 * 以特殊字符开头的字符串排在最前，其次是按数值大小排序的数字，其余按字符串比较
		 */
		@Override
		public int compare(Object a, Object b) {

			String temp1 = a.toString();
			String temp2 = b.toString();
			int res = 0;
			if (RegexHelper.isStartWithSpecalChar(temp1)
					&& RegexHelper.isStartWithSpecalChar(temp2)) {
				res = temp1.compareTo(temp2);
			} else if (RegexHelper.isStartWithSpecalChar(temp1)
					&& !RegexHelper.isStartWithSpecalChar(temp2)) {
				res = -1;
			} else if (!RegexHelper.isStartWithSpecalChar(temp1)
					&& RegexHelper.isStartWithSpecalChar(temp2)) {
				res = 1;
			} else if (RegexHelper.isNumber(temp1)
					&& RegexHelper.isNumber(temp2)) {
				// Values are parsed as doubles, so "1" and "1.0" compare equal. Because
				// Collections.sort is stable, such values keep their input order.
				res = Double.valueOf(temp1).compareTo(Double.valueOf(temp2));
			} else if (!RegexHelper.isNumber(temp1)
					&& !RegexHelper.isNumber(temp2)) {
				res = temp1.compareTo(temp2);
			} else if (RegexHelper.isNumber(temp1)
					&& !RegexHelper.isNumber(temp2)) {
				res = -1;
			} else if (!RegexHelper.isNumber(temp1)
					&& RegexHelper.isNumber(temp2)) {
				res = 1;
			}
			return res;
		}
	}

	/**
	 * Returns the UTF-8 MD5 digest as 32 lowercase hex characters.
	 */
	public static String md5(String string) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// A byte below 0x10 would otherwise print as one digit, e.g. 0x0A as "a". The leading
			// zero keeps every byte two characters wide.
			if ((b & 0xFF) < 0x10) {
				hex.append("0");
			}
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

}
