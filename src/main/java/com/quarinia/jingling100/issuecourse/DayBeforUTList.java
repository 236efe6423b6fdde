/*
 * Extends UnCheckCourseDAONew with one extra field, the group's plan type, readable only through
 * its getter.
 */
package com.quarinia.jingling100.issuecourse;

import com.quarinia.jingling100.model.UnCheckCourseDAONew;

/**
 * 往期课程的分组：课程名称和小图同 UnCheckCourseDAONew，另有分组类型
 */
public class DayBeforUTList extends UnCheckCourseDAONew {
	/**
	 * Only read through getPlantype; nothing in this class sets it.
	 */
	private String plantype;
	public String getPlantype() {
		return plantype;
	}
}
