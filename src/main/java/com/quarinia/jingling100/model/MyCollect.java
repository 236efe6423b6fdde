/*
 * Serializable record of one saved favourite, holding ids, editor names, format, title, thumbnail,
 * category values, counters, save time and description. Every field is a String, so the whole
 * object can go through Java object serialization.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * 个人收藏
 * @param type          1表示 表里里成长，0为其他模块。当为1时，不用再查询resType字段，直接跳到图文文章转
 */
public class MyCollect implements Serializable{
		/**
		 * Explicit version id, so serialized copies stay readable across builds while the field
		 * set stays compatible. Changing it makes older copies fail to deserialize.
		 */
		private static final long serialVersionUID = 1L;
		private String id;//id
		private String userid;//userid
		/**
		 * nickName and realName go with the type flag described in the class comment. The class
		 * does not enforce that rule, so both can be set for any type.
		 */
		private String nickName;	//资讯编辑	当type为1时不显示	NullTo0
		private String realName;	//正向成长编辑	当type为1时不显示	NullTo0
		/**
		 * The field name is uppercase and its accessors are getTYPE and setTYPE.
		 */
		private String TYPE;//资源格式
		private String title;//资料标题
		private String smallImage;//小缩略图
		private String oneModel;//功课大类型
		private String secModel;//功课细分类型
		private String lookCount;//点击量	当type不是1的时候 轮子存储的是观看次数 当type是1的时候 轮子存储的是收藏次数
		private String goodsCount;//点赞量		NullTo0
		private String appCount;//评论量	NullTo0
		/**
		 * The save time is kept as raw text with no date parsing, so its format is whatever value
		 * was set.
		 */
		private String CTime;//收藏时间
		private String intro;//资料描述
		
		
		public String getIntro() {
			return intro;
		}
		public void setIntro(String intro) {
			this.intro = intro;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		public String getNickName() {
			return nickName;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getRealName() {
			return realName;
		}
		public void setRealName(String realName) {
			this.realName = realName;
		}
		public String getTYPE() {
			return TYPE;
		}
		/**
		 * The parameter tYPE differs from the field TYPE only by case, so plain assignment sets
		 * the field without this.
		 */
		public void setTYPE(String tYPE) {
			TYPE = tYPE;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getSmallImage() {
			return smallImage;
		}
		public void setSmallImage(String smallImage) {
			this.smallImage = smallImage;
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
		public String getLookCount() {
			return lookCount;
		}
		public void setLookCount(String lookCount) {
			this.lookCount = lookCount;
		}
		public String getGoodsCount() {
			return goodsCount;
		}
		public void setGoodsCount(String goodsCount) {
			this.goodsCount = goodsCount;
		}
		public String getAppCount() {
			return appCount;
		}
		public void setAppCount(String appCount) {
			this.appCount = appCount;
		}
		public String getCTime() {
			return CTime;
		}
		/**
		 * Same pattern as setTYPE: the parameter cTime differs from the field CTime only by case,
		 * so the assignment needs no this.
		 */
		public void setCTime(String cTime) {
			CTime = cTime;
		}
		
		@Override
		public String toString() {
			// Builds a one-line dump of the stored fields for logging.
			return "MyCollect [id=" + id + ", userid=" + userid + ", nickName="
					+ nickName + ", realName=" + realName + ", TYPE=" + TYPE
					+ ", title=" + title + ", smallImage=" + smallImage
					+ ", oneModel=" + oneModel + ", secModel=" + secModel
					+ ", lookCount=" + lookCount + ", goodsCount=" + goodsCount
					+ ", appCount=" + appCount + ", CTime=" + CTime + "]";
		}
		
}
