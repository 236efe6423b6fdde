// Stand-in for ShareSDK OnekeyShare (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback); not the real SDK.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
