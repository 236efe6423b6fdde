/*
 * Holds a summary record in a Serializable bean, all as Strings: id, resTitle, resSmallUrl,
 * oneModel, secModel, three counts and intro. Compared with CaseDetailDAO, it carries resSmallUrl,
 * appraiseCount and intro in place of resUrl, resContent, appraise and shareContent. It also fixes
 * its serialVersionUID, while that class does not.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

public class CaseDAO implements Serializable{
	/**
	 * Fixed stream version; changing it breaks reading instances serialized before the change.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String resTitle;
	private String resSmallUrl;
	private String oneModel;
	private String secModel;
	/**
	 * Counts are text, so sorting compares characters: "10" sorts before "9", and numeric order
	 * needs parsing first.
	 */
	private String goodsCount;
	private String lookCount;
	private String appraiseCount;
	private String intro;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getResTitle() {
		return resTitle;
	}
	public void setResTitle(String resTitle) {
		this.resTitle = resTitle;
	}
	public String getResSmallUrl() {
		return resSmallUrl;
	}
	public void setResSmallUrl(String resSmallUrl) {
		this.resSmallUrl = resSmallUrl;
	}
	public String getOneModel() {
		return oneModel;
	}
	public void setOneModel(String oneModel) {
		this.oneModel = oneModel;
	}
	public String getSecModel() {
		return secModel;
	}
	public void setSecModel(String secModel) {
		this.secModel = secModel;
	}
	public String getGoodsCount() {
		return goodsCount;
	}
	public void setGoodsCount(String goodsCount) {
		this.goodsCount = goodsCount;
	}
	public String getLookCount() {
		return lookCount;
	}
	public void setLookCount(String lookCount) {
		this.lookCount = lookCount;
	}
	public String getAppraiseCount() {
		return appraiseCount;
	}
	public void setAppraiseCount(String appraiseCount) {
		this.appraiseCount = appraiseCount;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	/**
	 * Prints all nine fields in declaration order.
	 */
	@Override
	public String toString() {
		return "CaseDAO [id=" + id + ", resTitle=" + resTitle
				+ ", resSmallUrl=" + resSmallUrl + ", oneModel=" + oneModel
				+ ", secModel=" + secModel + ", goodsCount=" + goodsCount
				+ ", lookCount=" + lookCount + ", appraiseCount="
				+ appraiseCount + ", intro=" + intro + "]";
	}
	
	
}
