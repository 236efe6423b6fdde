package com.quarinia.jingling100.message;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

/** Sharing a case through OneKeyShareUtil and the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareCaseTest {

	@Before
	public void setUp() {
		AppDriver.server();
		Platform.setAccount(QQ.NAME, "qq1", "小明妈妈", "f");
		Platform.setAccount(SinaWeibo.NAME, null, null, null);
	}

	@After
	public void tearDown() {
		Platform.setAccount(QQ.NAME, null, null, null);
	}

	private static AlertDialog shareSheet(CaseMessageActivity page) {
		page.findViewById(R.id.share).performClick();
		AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(sheet).getTitle().toString());
		return sheet;
	}

	@Test
	public void caseIsSharedWhereTheUserHasAnAccountAndCancelledWhereNot() throws Exception {
		String title = AppDriver.post("CaseAbout.aspx", "action", "GetCaseByCaseId", "GUID", "0", "UID", "0",
				"caseid", "1").getJSONArray("data").getJSONObject(0).getString("resTitle");
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		CaseMessageActivity page = Robolectric
				.buildActivity(CaseMessageActivity.class, new Intent().putExtra("from", "1")).setup().get();
		idleUntil(() -> page.findViewById(R.id.title_title_text) != null
				&& title.equals(((TextView) page.findViewById(R.id.title_title_text)).getText().toString()));
		AlertDialog sheet = shareSheet(page);
		assertEquals("QQ", shadowOf(sheet).getItems()[3].toString());
		shadowOf(sheet).clickOnItem(3);
		idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(shareSheet(page)).clickOnItem(0);
		idleUntil(() -> "取消分享".equals(ShadowToast.getTextOfLatestToast()));
	}
}
