/*
 * Holds a detail record in a Serializable bean as Strings with plain accessors: resTitle, resUrl,
 * resContent, oneModel, secModel, appraise, shareContent, two counts and id. It shares id,
 * resTitle, oneModel, secModel and the goods and look counts with CaseDAO, so one can be filled
 * from the other field by field.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * Without a declared serialVersionUID the JVM computes one from the class shape, so any change to
 * fields or methods makes older serialized copies unreadable.
 */
public class CaseDetailDAO implements Serializable {
	private String resTitle;
	private String resUrl;
	private String resContent;
	private String oneModel;
	private String secModel;
	private String appraise;
	private String shareContent;
	private String goodsCount;
	private String lookCount;
	private String id;
	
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

	public String getResUrl() {
		return resUrl;
	}

	public void setResUrl(String resUrl) {
		this.resUrl = resUrl;
	}

	public String getResContent() {
		return resContent;
	}

	public void setResContent(String resContent) {
		this.resContent = resContent;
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

	public String getAppraise() {
		return appraise;
	}

	public void setAppraise(String appraise) {
		this.appraise = appraise;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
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

	/**
	 * id comes last here, following declaration order, unlike CaseDAO, which prints it first.
	 */
	@Override
	public String toString() {
		return "CaseDetailDAO [resTitle=" + resTitle + ", resUrl=" + resUrl
				+ ", resContent=" + resContent + ", oneModel=" + oneModel
				+ ", secModel=" + secModel + ", appraise=" + appraise
				+ ", shareContent=" + shareContent + ", goodsCount="
				+ goodsCount + ", lookCount=" + lookCount + ", id=" + id + "]";
	}

	
}
