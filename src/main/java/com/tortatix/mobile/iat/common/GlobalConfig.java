package com.tortatix.mobile.iat.common;

import com.gateside.autotesting.Lib.common.ConfigReader;

/**
 * Project settings, read from GAT's gatConfig.properties in the working directory.
 */
public class GlobalConfig {
	// the app key that goes into every request signature, key "appkey"
	public static String appkeyString = ConfigReader.GetValue("gatConfig.properties", "appkey");
}
