/*
 * Serializable wrapper around a list of TestResultInfo entries. The list reference is stored as
 * given, so changes the caller makes through that list show here too.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;
import java.util.List;

/**
 * 小测的实体类
 */
public class TestResultList implements Serializable {
	private List<TestResultInfo> data;

	public TestResultList() {
		super();
	}

	public TestResultList(List<TestResultInfo> data) {
		super();
		this.data = data;
	}

	public List<TestResultInfo> getData() {
		return data;
	}

	public void setData(List<TestResultInfo> data) {
		this.data = data;
	}

	@Override
	public String toString() {
		return "TestResultList [data=" + data + "]";
	}

}
