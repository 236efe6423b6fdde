/*
 * Holds one static method whose body is empty, so calling it changes nothing.
 */
package com.quarinia.jingling100.home;

public class JudgeTheStatusCourse {

	public static void JudgeTheStatus() {
	}

}
