// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK); not the real SDK.
// There is nothing to set up or release for the stand-in platforms.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/**
	 * Empty here, whereas ShareSDK initializes itself and its platforms.
	 */
	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
