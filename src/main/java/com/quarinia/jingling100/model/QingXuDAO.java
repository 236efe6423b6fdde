/*
 * Holds one multiple-choice item: a subtitle prompt and four option texts, A to D, matching the
 * sample JSON beside each field.
 */
package com.quarinia.jingling100.model;

/**
 * 情绪成长
 */
public class QingXuDAO {
	
	/**
	 * The class stores only the texts, with no answer key and no record of a choice.
	 */
	private String subtitle;//"subtitle":"他们降低我的期望是为了限制我的潜力",
	/**
	 * Options are independent strings. Nothing checks that all four are set, so any of them may be
	 * null.
	 */
	private String suboptionA;//"suboptionA":"我一向如此。",
	private String suboptionB;//"suboptionB":"我应该更努力，往我的设定目标走。",
	private String suboptionC;//"suboptionC":"同样刻画命运，我也刻画我的命运。",
	private String suboptionD;//"suboptionD":"别自我设限，凡事翻新期待。"},
	
	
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
