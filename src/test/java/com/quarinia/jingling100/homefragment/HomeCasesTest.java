/*
 * Drives the home screen's lists through Robolectric against the server set up by AppDriver. Each
 * check compares what a list shows with what CaseAbout.aspx or UserAbout.aspx return for the same
 * page. The helpers rows and title read a list through its adapter, so header and footer positions
 * must be allowed for: rows subtracts them, while title takes a raw adapter position. Paging is
 * driven by clicking the XListView footer. Opening a case is followed from the list click to the
 * started intent, then to a CaseMessageActivity built from it. The tests also query the server
 * directly, through cases and caseField, to learn the expected titles and counters.
 */
package com.quarinia.jingling100.homefragment;

import static com.quarinia.jingling100.AppDriver.idleUntil;
import static com.quarinia.jingling100.AppDriver.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.R;
import com.quarinia.jingling100.home.HomeActivity;
import com.quarinia.jingling100.message.CaseMessageActivity;
import com.quarinia.jingling100.model.CaseDAO;
import com.quarinia.jingling100.utils.MD5Util;
import com.quarinia.jingling100.view.xlist.XListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home tab feed, the case tab, cases of one topic, and opening a case from these lists. */
@RunWith(RobolectricTestRunner.class)
public class HomeCasesTest {

	@Before
	public void setUp() {
		// Runs before every test so each test starts against the server AppDriver provides, which
		// supplies the lists' data.
		AppDriver.server();
	}

	/**
	 * Counts case rows only, as the adapter count minus header and footer views. With two headers,
	 * one footer and ten cases, getCount is 13 and this returns 10. A list with no adapter yet
	 * counts as 0, so it can be polled before the first load.
	 */
	static int rows(ListView list) {
		ListAdapter a = list.getAdapter();
		return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The title shown on the case row at list position. */
	static String title(ListView list, int position) {
		// Builds a fresh row view for the position and reads its title; the position includes
		// headers, so on the home list the first case is at 2.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText()
				.toString();
	}

	static JSONArray cases(String action, String page) throws Exception {
		// Asks the server anonymously (GUID and UID 0) for one page of cases with the given
		// action, giving the order the screens should show.
		return AppDriver.post("CaseAbout.aspx", "action", action, "GUID", "0", "UID", "0", "page", page)
				.getJSONArray("data");
	}

	@Test
	public void anonymousHomeFeedShowsIndexPagesAndLoadsMore() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		XListView list = (XListView) home.findViewById(R.id.listView);
		idleUntil(() -> rows(list) == 10);
		// position 0 is XListView's header, 1 the topic icons
		assertEquals(cases("GetCaseByIndex", "1").getJSONObject(0).getString("resTitle"), title(list, 2));
		// Clicking the footer asks for the next page; page 2 adds two rows, so the count goes from
		// 10 to 12.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> rows(list) == 12);
		// Position 13 is the second case of page 2: two headers, ten page-1 rows, then index 1.
		assertEquals(cases("GetCaseByIndex", "2").getJSONObject(1).getString("resTitle"), title(list, 13));
	}

	@Test
	public void signedInUserWithChildGetsTop50() throws Exception {
		// Signing in and adding a child makes the home feed follow the signed-in top list checked
		// below rather than the index pages.
		AppDriver.signIn(AppDriver.newAccount(), MD5Util.getMD5Str("secret1"));
		AppDriver.addChild("豆豆", "2023-05-01", "1");
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		XListView list = (XListView) controller.get().findViewById(R.id.listView);
		idleUntil(() -> rows(list) == 10);
		// The expected rows come from UserTop50 with the same GUID, UID and baby id the app stored
		// in prefs.
		JSONArray top = AppDriver.post("UserAbout.aspx", "action", "UserTop50", "GUID", AppDriver.prefs().getGUID(),
				"UID", AppDriver.prefs().getUID(), "page", "1", "babyid", AppDriver.prefs().getBabyId())
				.getJSONArray("data");
		for (int i = 0; i < 10; i++)
			assertEquals(top.getJSONObject(i).getString("resTitle"), title(list, i + 2));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Grows the list past one page, so the count of 10 after resuming shows it was reloaded
		// from page 1.
		idleUntil(() -> rows(list) > 10);
		controller.pause().resume(); // back on Home: the first page again, once
		idleUntil(() -> rows(list) == 10);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // Home's loading box, kept in a static
	}

	@Test
	public void caseTabListsAllCasesNewestFirstAndPages() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_anli).performClick();
		XListView list = (XListView) home.findViewById(R.id.anli_ListView);
		idleUntil(() -> rows(list) == 10);
		settle(); // the tab asks for page 1 twice (on creation and on resume): let both answers land
		// The case tab has one header, so its first case is at position 1 and the second case of
		// page 2 at 1 + 10 + 1 = 12.
		assertEquals(cases("CaseList", "1").getJSONObject(0).getString("resTitle"), title(list, 1));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		idleUntil(() -> rows(list) == 12);
		assertEquals(cases("CaseList", "2").getJSONObject(1).getString("resTitle"), title(list, 12));
	}

	@Test
	public void topicIconOpensThatTopicsCases() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The topic icon loads no list itself; it starts CaseListByOneModel, which the test then
		// builds from the captured intent.
		home.findViewById(R.id.iv_mingan).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CaseListByOneModel.class.getName(), next.getComponent().getClassName());
		CaseListByOneModel screen = Robolectric.buildActivity(CaseListByOneModel.class, next).setup().get();
		XListView list = (XListView) screen.findViewById(R.id.anli_ListView);
		// That topic has two cases; items 1 and 2 are read past the header, and both must carry
		// the topic named in the title bar.
		idleUntil(() -> rows(list) == 2);
		assertEquals("敏感期", ((TextView) screen.findViewById(R.id.title_title_text)).getText().toString());
		for (int i = 1; i <= 2; i++)
			assertEquals("敏感期", ((CaseDAO) list.getAdapter().getItem(i)).getOneModel());
	}

	@Test
	public void openingACaseFromTheCaseTabShowsItsPage() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The case tab's list is filled without clicking the tab.
		XListView list = (XListView) home.findViewById(R.id.anli_ListView);
		idleUntil(() -> rows(list) == 10);
		CaseDAO first = (CaseDAO) list.getAdapter().getItem(1);
		// The server's look count is read before opening, so the increment caused by the page can
		// be checked.
		int looks = Integer.parseInt(caseField(first.getId(), "lookCount"));
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(CaseMessageActivity.class.getName(), next.getComponent().getClassName());
		CaseMessageActivity page = Robolectric.buildActivity(CaseMessageActivity.class, next).setup().get();
		TextView title = (TextView) page.findViewById(R.id.title_title_text);
		// The page loads the case by id, so its title appears only after the answer lands.
		idleUntil(() -> first.getResTitle().equals(title.getText().toString()));
		assertEquals(caseField(first.getId(), "goodsCount"), ((TextView) page.findViewById(R.id.praise)).getText().toString());
		// The look is counted on the server asynchronously, so this waits for lookCount to reach
		// looks + 1.
		idleUntil(() -> caseField(first.getId(), "lookCount").equals(String.valueOf(looks + 1)));
	}

	/**
	 * Reads one field of a case straight from the server. A JSONException becomes an
	 * AssertionError, so the helper throws nothing checked and can be called inside idleUntil
	 * conditions.
	 */
	private static String caseField(String id, String field) {
		try {
			return AppDriver.post("CaseAbout.aspx", "action", "GetCaseByCaseId", "GUID", "0", "UID", "0", "caseid", id)
					.getJSONArray("data").getJSONObject(0).getString(field);
		} catch (org.json.JSONException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void homeRowCountsALookAndACaseIdOpensTheCase() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		XListView list = (XListView) home.findViewById(R.id.listView);
		idleUntil(() -> rows(list) == 10);
		CaseDAO first = (CaseDAO) list.getAdapter().getItem(2);
		int looks = Integer.parseInt(first.getLookCount());
		// A home row click raises the row's look count locally right away and passes the row
		// object as the serializable extra case.
		list.performItemClick(null, 2, 0);
		assertEquals(String.valueOf(looks + 1), first.getLookCount());
		assertEquals(first.getId(),
				((CaseDAO) shadowOf(home).getNextStartedActivity().getSerializableExtra("case")).getId());

		// A page can also be opened from a bare case id in the from extra; the title extra does
		// not win over the loaded title.
		CaseMessageActivity page = Robolectric.buildActivity(CaseMessageActivity.class,
				new Intent().putExtra("from", first.getId()).putExtra("title", "x")).setup().get();
		TextView title = (TextView) page.findViewById(R.id.title_title_text);
		idleUntil(() -> first.getResTitle().equals(title.getText().toString()));

		// An id the server does not know gives the not-found toast instead of a page.
		Robolectric.buildActivity(CaseMessageActivity.class, new Intent().putExtra("from", "99999")).setup();
		idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("案例不存在", ShadowToast.getTextOfLatestToast());
	}
}
