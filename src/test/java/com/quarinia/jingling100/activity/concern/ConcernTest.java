/*
 * Tests the parenting-question screens against the stub server's data: the groups on the concern
 * screen, the question list opened by group id or by keyword, the answer detail with its ability
 * links, and the consult screen that needs a signed-in user. Screens are chained by capturing the
 * intent one screen starts and building the next screen from it.
 */
package com.quarinia.jingling100.activity.concern;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.login.LoginActivity;
import com.quarinia.jingling100.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConcernTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	private static Intent intent(Class<?> c, String key, String value) {
		// The target is set by package and class name, with the single extra that
		// ConcernIssueActivity reads: either id or key.
		return new Intent().setClassName("com.quarinia.jingling100", c.getName()).putExtra(key, value);
	}

	private static String started(Activity a) {
		// Consumes the started intent, so each call sees the next one.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static ListView loadedList(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Waits for the first answer from the server. A query with no results would time out here,
		// so this is only used where matches exist.
		idleUntil(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	@Test
	public void groupsAreShownAndBothAGroupItemAndATypedSearchOpenTheQuestionList() {
		ConcernActivity concern = Robolectric.buildActivity(ConcernActivity.class).setup().get();
		LinearLayout groups = (LinearLayout) concern.findViewById(R.id.linear);
		// The stub data gives three groups. The first is sleep, with two items in its grid.
		idleUntil(() -> groups.getChildCount() == 3);
		View sleep = groups.getChildAt(0);
		assertEquals("  睡眠问题", ((TextView) sleep.findViewById(R.id.image)).getText().toString());
		GridView grid = (GridView) sleep.findViewById(R.id.gridView);
		assertEquals(2, grid.getAdapter().getCount());
		// The second sleep item carries id "12", which is passed on to the question list.
		grid.performItemClick(null, 1, 1);
		Intent group = shadowOf(concern).getNextStartedActivity();
		assertEquals(ConcernIssueActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("12", group.getStringExtra("id"));

		((EditText) concern.findViewById(R.id.search_key)).setText("吃饭");
		// A typed keyword is passed as the key extra instead of an id.
		concern.findViewById(R.id.search).performClick();
		assertEquals("吃饭", shadowOf(concern).getNextStartedActivity().getStringExtra("key"));
	}

	@Test
	public void emptySearchOnlyPromptsAndConsultWithoutLoginGoesToLogin() {
		ConcernActivity concern = Robolectric.buildActivity(ConcernActivity.class).setup().get();
		// An empty search shows a local alert and starts nothing.
		concern.findViewById(R.id.search).performClick();
		assertEquals("请输入查询的内容", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());
		assertNull(shadowOf(concern).getNextStartedActivity());
		// No one is signed in in this test, so asking an expert leads to the login screen.
		concern.findViewById(R.id.button1).performClick();
		assertEquals(LoginActivity.class.getName(), started(concern));
	}

	@Test
	public void questionListOfAGroupOpensTheAnswer() {
		ConcernIssueActivity issues = Robolectric
				.buildActivity(ConcernIssueActivity.class, intent(ConcernIssueActivity.class, "id", "11")).setup().get();
		ListView list = loadedList(issues);
		assertEquals(1, list.getAdapter().getCount());
		// Building a row with a null convertView gives a fresh view whose texts can be read.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("1、孩子晚上很难入睡怎么办", ((TextView) row.findViewById(R.id.title_issue)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.content_issue)).getText().toString().startsWith("解答：建立固定的睡前程序"));
		list.performItemClick(row, 0, 0);
		Intent detail = shadowOf(issues).getNextStartedActivity();
		assertEquals(ConcernDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("孩子晚上很难入睡怎么办", ((com.quarinia.jingling100.model.AbstractDetails) detail
				.getSerializableExtra("data")).getAbstitle());
	}

	@Test
	public void keywordSearchListsMatchesAndAnUnknownWordShowsTheNoResultView() {
		ConcernIssueActivity issues = Robolectric
				.buildActivity(ConcernIssueActivity.class, intent(ConcernIssueActivity.class, "key", "吃饭")).setup().get();
		ListView list = loadedList(issues);
		assertEquals("吃饭", ((EditText) issues.findViewById(R.id.search_key)).getText().toString());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, issues.findViewById(R.id.niamde).getVisibility());

		((EditText) issues.findViewById(R.id.search_key)).setText("外星人");
		issues.findViewById(R.id.search).performClick();
		// An unknown word hides the list and shows the no-result view. Waiting on the list's
		// visibility covers the asynchronous reply.
		idleUntil(() -> list.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, issues.findViewById(R.id.niamde).getVisibility());
	}

	@Test
	public void answerShowsItsAbilitiesAndAnAbilityOpensItsIntroduction() {
		ConcernIssueActivity issues = Robolectric
				.buildActivity(ConcernIssueActivity.class, intent(ConcernIssueActivity.class, "id", "12")).setup().get();
		ListView list = loadedList(issues);
		list.performItemClick(null, 0, 0);
		ConcernDetailActivity detail = Robolectric
				.buildActivity(ConcernDetailActivity.class, shadowOf(issues).getNextStartedActivity()).setup().get();
		assertEquals("两岁孩子夜里总醒", ((TextView) detail.findViewById(R.id.title_detail)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.content_detail)).getText().toString().startsWith("先排除饥饿"));
		// The last child of problem_detail holds the ability rows, and the first cell of its first
		// row is the ability checked here.
		LinearLayout rows = (LinearLayout) ((LinearLayout) detail.findViewById(R.id.problem_detail)).getChildAt(
				((LinearLayout) detail.findViewById(R.id.problem_detail)).getChildCount() - 1);
		TextView ability = (TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(0);
		assertEquals(" 自理能力", ability.getText().toString());
		ability.performClick();
		Introduction intro = Robolectric.buildActivity(Introduction.class, shadowOf(detail).getNextStartedActivity())
				.setup().get();
		assertEquals(" 自理能力简介", ((TextView) intro.findViewById(R.id.title_title_text)).getText().toString());
		// The introduction body comes from the zili string resource, not from the server.
		assertEquals(intro.getString(R.string.zili), ((TextView) intro.findViewById(R.id.introduct)).getText().toString());
	}

	@Test
	public void signedInUserAsksTheExpertsAndEmptyQuestionIsNotSent() {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		ConsultActivity consult = Robolectric.buildActivity(ConsultActivity.class).setup().get();
		consult.findViewById(R.id.consult).performClick();
		// The empty-content check runs before any request, so the alert appears without waiting.
		assertEquals("请输入咨询的内容", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage());

		((EditText) consult.findViewById(R.id.editText)).setText("孩子三岁还不会说完整的句子怎么办？");
		consult.findViewById(R.id.consult).performClick();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("您的咨询已收到，我们会在3个工作日内通过消息功能为您回馈，请注意查看", ShadowToast.getTextOfLatestToast());
		// A successful submission shows the confirmation toast and closes the screen.
		assertTrue(consult.isFinishing());
	}

	@Test
	public void leavingWhileTheQuestionIsSentDoesNotCrashWhenTheAnswerArrives() {
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		ActivityController<ConsultActivity> screen = Robolectric.buildActivity(ConsultActivity.class).setup();
		((EditText) screen.get().findViewById(R.id.editText)).setText("孩子总是不肯午睡怎么办？");
		screen.get().findViewById(R.id.consult).performClick();
		// The screen is destroyed before the reply arrives, and settle then lets that reply run.
		// No toast may appear afterwards.
		screen.pause().stop().destroy();
		AppDriver.settle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
