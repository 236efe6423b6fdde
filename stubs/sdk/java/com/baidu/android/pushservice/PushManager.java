// Stand-in for the Baidu push SDK (com.baidu.android.pushservice.PushManager); not the real SDK.
// Push is an outside service, so this only records that push was started and with which key.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	private static boolean started;
	private static String apiKey;

	/**
	 * context and loginType are ignored here, whereas the Baidu SDK uses them to start its push
	 * service.
	 */
	public static void startWork(Context context, int loginType, String key) {
		started = true;
		apiKey = key;
	}
}
