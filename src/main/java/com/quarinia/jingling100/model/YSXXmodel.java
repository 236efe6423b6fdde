/*
 * One entry in the strength-learning list: a drawable resource id for its picture, a name, an
 * introduction text and whether the user has ticked it. YoushixuexiAdapter reads the picture, the
 * name and the checked state to draw a row.
 */
package com.quarinia.jingling100.model;

/**
 * 优势学习能力的一项
 */
public class YSXXmodel {
	private int pic;
	private String content;
	private String content_intro;
	private boolean checked;
	public int getPic() {
		return pic;
	}
	public void setPic(int pic) {
		this.pic = pic;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setContent_intro(String content_intro) {
		this.content_intro = content_intro;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
