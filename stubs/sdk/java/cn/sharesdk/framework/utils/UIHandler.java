// Stand-in for ShareSDK (cn.sharesdk.framework.utils.UIHandler); not the real SDK.
// Delivers the message to the callback on the main looper.
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

	public static void sendEmptyMessage(int what, Handler.Callback callback) {
		new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
