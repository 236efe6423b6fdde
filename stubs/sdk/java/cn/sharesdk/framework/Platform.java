// Stand-in for ShareSDK (cn.sharesdk.framework.Platform); not the real SDK.
// Third-party sign-in and sharing are outside services. Here the user of a platform has no account
// and cancels, unless a test has given that platform an account with setAccount. showUser then
// signs in (isValid becomes true until removeAccount) and share completes.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

public abstract class Platform {

	public static final int SHARE_WEBPAGE = 4;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	/** 平台名 -> {userId, userName, gender} */
	private static final HashMap<String, String[]> accounts = new HashMap<String, String[]>();
	/** 已登录的平台名 */
	private static final HashSet<String> signedIn = new HashSet<String>();

	private PlatformActionListener listener;

	public Platform(Context context) {
	}

	/** For tests: gives the user of this platform an account; a null userId takes it away. */
	public static void setAccount(String name, String userId, String userName, String gender) {
		signedIn.remove(name);
		if (userId == null) {
			accounts.remove(name);
		} else {
			accounts.put(name, new String[] { userId, userName, gender });
		}
	}

	public abstract String getName();

	public boolean isValid() {
		return signedIn.contains(getName());
	}

	public PlatformDb getDb() {
		return new PlatformDb(isValid() ? accounts.get(getName()) : null);
	}

	public void removeAccount() {
		signedIn.remove(getName());
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The account argument is ignored here, whereas ShareSDK looks up that user (null meaning the
	 * authorized one); the answer comes at once from the accounts map, on the caller's thread,
	 * with no network.
	 */
	public void showUser(String account) {
		String[] user = accounts.get(getName());
		if (user == null) {
			listener.onCancel(this, ACTION_USER_INFOR);
			return;
		}
		signedIn.add(getName());
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", user[0]);
		res.put("nickname", user[1]);
		res.put("gender", user[2]);
		listener.onComplete(this, ACTION_USER_INFOR, res);
	}

	public void share(ShareParams params) {
		if (accounts.get(getName()) == null) {
			listener.onCancel(this, ACTION_SHARE);
		} else {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {

		private String text, title, titleUrl, imageUrl, url, site, siteUrl;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
