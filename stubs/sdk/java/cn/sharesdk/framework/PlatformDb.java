// Stand-in for ShareSDK (cn.sharesdk.framework.PlatformDb); not the real SDK.
// Holds the signed-in user of a platform (empty when nobody is signed in).
package cn.sharesdk.framework;

public class PlatformDb {

	private String[] user;

	PlatformDb(String[] user) {
		this.user = user;
	}

	public String getUserId() {
		return user == null ? null : user[0];
	}

	public String getUserName() {
		return user == null ? null : user[1];
	}
}
