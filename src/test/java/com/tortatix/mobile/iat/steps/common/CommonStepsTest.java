/*
 * Checks the shared steps. It covers the request signature built from parameter values and the
 * epoch-seconds timestamp that is also stored as a step output. It also checks that GAT's
 * reflection finds getDyncValue by the classes of the arguments it passes.
 */
package com.tortatix.mobile.iat.steps.common;

import com.gateside.autotesting.Gat.util.StepValueHelper;
import com.gateside.autotesting.Lib.common.ClassReflector;
import com.tortatix.mobile.iat.steps.bigeyesvideo.VideoListSteps;

import java.util.LinkedHashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

public class CommonStepsTest {
	/**
	 * Builds a map from key, value pairs in the given order; an odd count throws at pairs[i + 1].
	 */
	static LinkedHashMap<String, String> map(String... pairs) {
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			data.put(pairs[i], pairs[i + 1]);
		}
		return data;
	}

	@Test
	public void signIsMd5OfCountedValuesInComparatorOrderWithAppKey() throws Exception {
		// counted: b, 10, #t, a, 9 and the app key "testkey"; platform, os_version, app_version and $DP values are left out
		LinkedHashMap<String, String> data = map("b", "b", "platform", "ios", "n", "10", "os_version", "9.1", "s", "#t",
				"app_version", "2.0", "a", "a", "m", "9", "ts", "$DPcom.tortatix.mobile.iat.steps.common.CommonSteps.getTimeStamp:ts");
		Assert.assertEquals(new CommonSteps().generateSignValue("sign", data), "1fb2f308494cee34d4558d801fd8f829"); // md5("#t910abtestkey")
		// Changing one counted value changes the signature.
		data.put("b", "c");
		Assert.assertEquals(new CommonSteps().generateSignValue("sign", data), "94e8775676cdc20246261e6931cff674"); // md5("#t910actestkey")
	}

	@Test
	public void timeStampIsEpochSecondsAndStepOutput() throws Exception {
		long before = System.currentTimeMillis() / 1000;
		String timeStamp = new CommonSteps().getTimeStamp("ts", map());
		// Bounds taken in whole seconds before and after the call bracket the returned value.
		Assert.assertTrue(Long.valueOf(timeStamp) >= before && Long.valueOf(timeStamp) <= System.currentTimeMillis() / 1000);
		Assert.assertEquals(StepValueHelper.getStepOutputValue("timeStamp"), timeStamp);
	}

	@Test
	public void dyncValueIsFoundAsGatFindsItAndReturnsSample() throws Exception {
		// GAT looks the method up by the classes of what it passes: a String and a LinkedHashMap
		VideoListSteps step = new VideoListSteps();
		Object[] args = new Object[] { "vid", map("a", "1") };
		// The method found is invoked with the same two arguments and must return the fixed
		// sample.
		Assert.assertEquals(ClassReflector.getMethod(step, "getDyncValue", args).invoke(step, args), "1244");
	}
}
