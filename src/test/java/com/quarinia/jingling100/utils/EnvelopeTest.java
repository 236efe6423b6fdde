/*
 * Checks how the app reads the server's reply envelope. GsonUtils.json2Bean maps status, mes and
 * NP onto StandardDAO. JsonData.getData turns each data item into a CaseDAO and appends it to the
 * list it is given. Success is shown with page 1 of the case list; failure with a refused login
 * (status 1) and with an unknown session (status -1).
 */
package com.quarinia.jingling100.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.quarinia.jingling100.AppDriver;
import com.quarinia.jingling100.model.CaseDAO;
import com.quarinia.jingling100.model.StandardDAO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server's envelope {status, mes, NP, data[]} as GsonUtils and JsonData read it. */
@RunWith(RobolectricTestRunner.class)
public class EnvelopeTest {

	@Before
	public void setUp() {
		AppDriver.server();
	}

	@Test
	public void successEnvelopeGivesStatusNextPageAndEveryDataItemAppended() throws Exception {
		JSONObject reply = AppDriver.post("CaseAbout.aspx", "action", "CaseList", "GUID", "0", "UID", "0", "page", "1");
		StandardDAO<?> head = GsonUtils.json2Bean(reply.toString(), StandardDAO.class);
		assertEquals("0", head.getStatus());
		assertEquals(reply.getString("mes"), head.getMes());
		assertEquals("1", head.getNP());
		// The list already holds one item so that the test can show getData appends to the given
		// list in place and returns that same list.
		List<CaseDAO> list = new ArrayList<CaseDAO>();
		CaseDAO earlier = new CaseDAO();
		list.add(earlier);
		List<CaseDAO> cases = JsonData.getData(reply.toString(), list, CaseDAO.class);
		assertSame(list, cases);
		JSONArray data = reply.getJSONArray("data");
		assertEquals(1 + data.length(), cases.size());
		assertSame(earlier, cases.get(0));
		for (int i = 0; i < data.length(); i++) {
			// Parsed items follow the one already present, in server order, hence the offset of
			// one.
			assertEquals(data.getJSONObject(i).getString("id"), cases.get(i + 1).getId());
			assertEquals(data.getJSONObject(i).getString("resTitle"), cases.get(i + 1).getResTitle());
		}
	}

	@Test
	public void errorEnvelopesGiveStatusAndMessageAndNoItems() throws Exception {
		// Logging in with a name from newAccount is refused here, giving status 1 and the
		// wrong-username-or-password message.
		String refused = AppDriver.post("UserAbout.aspx", "action", "Login", "GUID", "0", "UID", "0", "username",
				AppDriver.newAccount(), "password", MD5Util.getMD5Str("secret1")).toString();
		StandardDAO<?> head = GsonUtils.json2Bean(refused, StandardDAO.class);
		assertEquals("1", head.getStatus());
		assertEquals("用户名或密码错误", head.getMes());
		// An error envelope adds no items, so the size is 0 rather than an exception.
		assertEquals(0, JsonData.getData(refused, new ArrayList<CaseDAO>(), CaseDAO.class).size());
		String expired = AppDriver.post("UserAbout.aspx", "action", "MyCollect", "GUID", "no-such-session", "UID",
				"1", "page", "1").toString();
		assertEquals("-1", GsonUtils.json2Bean(expired, StandardDAO.class).getStatus());
	}
}
