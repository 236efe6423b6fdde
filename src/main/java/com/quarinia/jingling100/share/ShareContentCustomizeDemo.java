/*
 * Share callback that fills in per-platform parameters from four strings given at construction.
 * Every branch sets the message body to content followed by text. For WeChat, QZone and QQ, text
 * also serves as the link. Only Sina Weibo, WeChat, QZone and QQ are handled; parameters for any
 * other platform are left untouched.
 */
package com.quarinia.jingling100.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	private String content, title, text, imageurl;

	public ShareContentCustomizeDemo(String content, String title, String text, String imageurl) {
		this.content = content;
		this.text = text;
		this.title = title;
		this.imageurl = imageurl;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

		// Weibo gets only the body and site fields, with no title, image or link.
		if (SinaWeibo.NAME.equals(platform.getName())) {

			paramsToShare.setText(content + text);
			paramsToShare.setSite("育儿优道");
			paramsToShare.setSiteUrl("http://www.parenting-site.example");

		} else if (Wechat.NAME.equals(platform.getName())) {

			paramsToShare.setTitle(title);
			paramsToShare.setImageUrl(imageurl);
			paramsToShare.setText(content + text);
			paramsToShare.setSite("育儿优道");
			paramsToShare.setSiteUrl("http://www.parenting-site.example");
			// Only this branch sets a share type, marking the share as a webpage whose URL is
			// text.
			paramsToShare.setShareType(Wechat.SHARE_WEBPAGE);
			paramsToShare.setUrl(text);

		} else if (QZone.NAME.equals(platform.getName())) {

			paramsToShare.setTitle(title);
			paramsToShare.setTitleUrl(text);
			paramsToShare.setImageUrl(imageurl);
			paramsToShare.setText(content + text);
			paramsToShare.setSite("育儿优道");
			paramsToShare.setSiteUrl("http://www.parenting-site.example");

		} else if (QQ.NAME.equals(platform.getName())) {

			paramsToShare.setTitle(title);
			paramsToShare.setTitleUrl(text);
			paramsToShare.setImageUrl(imageurl);
			paramsToShare.setText(content + text);
			paramsToShare.setSite("育儿优道");
			paramsToShare.setSiteUrl("http://www.parenting-site.example");

		}

	}

}
