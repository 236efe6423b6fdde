/*
 * Serializable result entry for a short test, carrying sort number, point, type, qx, level and
 * xqzy as strings. It can be built empty and filled through the setters, or built complete through
 * the six-argument constructor.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 小测的实体类
 */
public class TestResultInfo implements Serializable {
	/**
	 * No serialVersionUID is declared, so the JVM derives one from the class shape. Any change to
	 * fields or methods then breaks reading old serialized copies.
	 */
	private String sortno;
	private String point;
	private String type;
	private String qx;// 类型不以前的Qx是"{A,B}",实际只用到A或B
	private String gxmaillevel;
	private String xqzy;

	public TestResultInfo() {
		super();
	}

	/**
	 * Arguments are stored in the given order with no checks. All six are strings, so swapping two
	 * of them still compiles.
	 */
	public TestResultInfo(String sortno, String point, String type, String qx,
			String gxmaillevel, String xqzy) {
		super();
		this.sortno = sortno;
		this.point = point;
		this.type = type;
		this.qx = qx;
		this.gxmaillevel = gxmaillevel;
		this.xqzy = xqzy;
	}

	public String getSortno() {
		return sortno;
	}

	public void setSortno(String sortno) {
		this.sortno = sortno;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getQx() {
		return qx;
	}

	public void setQx(String qx) {
		this.qx = qx;
	}

	public String getGxmaillevel() {
		return gxmaillevel;
	}

	public void setGxmaillevel(String gxmaillevel) {
		this.gxmaillevel = gxmaillevel;
	}

	public String getXqzy() {
		return xqzy;
	}

	public void setXqzy(String xqzy) {
		this.xqzy = xqzy;
	}

	@Override
	public String toString() {
		return "TestResultInfo [sortno=" + sortno + ", point=" + point
				+ ", type=" + type + ", qx=" + qx + ", gxmaillevel="
				+ gxmaillevel + ", xqzy=" + xqzy + "]";
	}

}
