/*
 * Holds subtype, sub and point as Strings and queId as an int. An unset queId therefore reads 0
 * rather than null, so a caller cannot tell it from a real 0.
 */
package com.quarinia.jingling100.model;

public class GanTongDAO {


    private String subtype;
    private String sub;
    private String point;
    private int queId;
	public int getQueId() {
		return queId;
	}
	public void setQueId(int queId) {
		this.queId = queId;
	}
	public String getSubtype() {
		return subtype;
	}
	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	public String getSub() {
		return sub;
	}
	public void setSub(String sub) {
		this.sub = sub;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
    
}
