/*
 * Checks, through reflection, every public HttpPostParams method that returns a Map. Each one is
 * called with the arguments "a0", "a1"… so every value in its result can be traced back to one
 * argument. A builder either takes the action name as its first argument or fixes the action
 * itself, and fixedAction tells the two apart. From that split the tests locate GUID and UID and
 * check that keys are spelled exactly. They also check that each argument is sent once and that
 * each fixed action is answered by one of the server's endpoints.
 */
package com.quarinia.jingling100.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quarinia.jingling100.AppDriver;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The key rules every request builder follows, checked over all builders at once. */
@RunWith(RobolectricTestRunner.class)
public class HttpPostParamsTest {
	/**
	 * A fixed action counts as known if any of these endpoints answers without the
	 * unknown-operation message.
	 */
	private static final String[] ENDPOINTS = { "UserAbout.aspx", "CaseAbout.aspx", "BBSAbout.aspx", "FindAbout.aspx",
			"CourseAbout.aspx", "OtherAbout.aspx" };

	/** Every builder, called with the distinct arguments "a0", "a1"... */
	@SuppressWarnings("unchecked")
	private static List<Object[]> built() throws Exception {
		List<Object[]> all = new ArrayList<Object[]>();
		// getDeclaredMethods includes private helpers, which the public and Map-return filter
		// drops; invoke with a null target works only because the builders are static.
		for (Method m : HttpPostParams.class.getDeclaredMethods()) {
			if (!Modifier.isPublic(m.getModifiers()) || m.getReturnType() != Map.class)
				continue;
			String[] args = new String[m.getParameterCount()];
			for (int i = 0; i < args.length; i++)
				args[i] = "a" + i;
			all.add(new Object[] { m.getName(), args, m.invoke(null, (Object[]) args) });
		}
		// The lower bound makes the tests fail if the filter stops matching the builders, instead
		// of passing over an empty list.
		assertTrue(all.size() > 90);
		return all;
	}

	/** Builders that take no action argument name their action themselves. */
	private static boolean fixedAction(String[] args, Map<String, String> p) {
		// With no arguments the action must be fixed; otherwise, if "a0" did not come back as the
		// action, the builder chose its own.
		return args.length == 0 || !args[0].equals(p.get("action"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyBuilderSendsActionGuidAndUidUnderTheirExactNames() throws Exception {
		for (Object[] b : built()) {
			String[] args = (String[]) b[1];
			Map<String, String> p = (Map<String, String>) b[2];
			// For a builder that passes its first argument through as the action, first is 1, so
			// GUID must be "a1" and UID "a2"; a fixed-action builder must send "a0" and "a1".
			int first = fixedAction(args, p) ? 0 : 1;
			assertEquals((String) b[0], args[first], p.get("GUID"));
			assertEquals((String) b[0], args[first + 1], p.get("UID"));
			// Fails on any key that matches GUID, UID or action when case is ignored but is
			// spelled differently.
			for (String key : p.keySet())
				assertFalse(b[0] + " " + key, key.equalsIgnoreCase("guid") && !key.equals("GUID")
						|| key.equalsIgnoreCase("uid") && !key.equals("UID")
						|| key.equalsIgnoreCase("action") && !key.equals("action"));
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void everyOtherArgumentIsSentOnceUnderItsOwnKey() throws Exception {
		for (Object[] b : built()) {
			String[] args = (String[]) b[1];
			Map<String, String> p = (Map<String, String>) b[2];
			List<String> values = new ArrayList<String>(p.values());
			for (String arg : args) {
				if (b[0].equals("getSetThirdAccount") && arg.equals("a3")) {
					// the platform is sent as "status"; "type" is always "2" (server contract)
					assertEquals("2", p.get("type"));
					continue;
				}
				// Because every argument is distinct, a count of exactly 1 means it was sent under
				// one key only; a dropped argument gives 0 and a doubled one gives 2.
				assertEquals(b[0] + " " + arg, 1, Collections.frequency(values, arg));
			}
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void fixedActionNamesAreActionsTheServerAnswers() throws Exception {
		AppDriver.server();
		int fixed = 0;
		for (Object[] b : built()) {
			Map<String, String> p = (Map<String, String>) b[2];
			if (!fixedAction((String[]) b[1], p))
				continue;
			fixed++;
			boolean known = false;
			for (String endpoint : ENDPOINTS)
				known |= !AppDriver.post(endpoint, "action", p.get("action"), "GUID", "0", "UID", "0")
						.getString("mes").startsWith("未知的操作");
			assertTrue(b[0] + " sends " + p.get("action"), known);
		}
		// Exactly six builders fix their own action.
		assertEquals(6, fixed);
	}
}
