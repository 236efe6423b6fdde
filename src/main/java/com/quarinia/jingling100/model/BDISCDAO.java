/*
 * Holds a subtitle and four options, A to D, as Strings with plain getters and setters. With no
 * toString of its own, logging an instance prints only the class name and hash code from Object.
 * With only the implicit constructor, every field starts null.
 */
package com.quarinia.jingling100.model;

public class BDISCDAO {
    private String subtitle;
    private String suboptionA;
    private String suboptionB;
    private String suboptionC;
    private String suboptionD;
    
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getSuboptionA() {
		return suboptionA;
	}
	public void setSuboptionA(String suboptionA) {
		this.suboptionA = suboptionA;
	}
	public String getSuboptionB() {
		return suboptionB;
	}
	public void setSuboptionB(String suboptionB) {
		this.suboptionB = suboptionB;
	}
	public String getSuboptionC() {
		return suboptionC;
	}
	public void setSuboptionC(String suboptionC) {
		this.suboptionC = suboptionC;
	}
	public String getSuboptionD() {
		return suboptionD;
	}
	public void setSuboptionD(String suboptionD) {
		this.suboptionD = suboptionD;
	}
    
    
}
