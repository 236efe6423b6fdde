/*
 * Serializable snapshot of a course and its progress: course name, price, description, days done,
 * study period, balance and order number, all as text. The response sample in the class comment
 * has no orderNo, so that field stays null unless it is set another way.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
【需登录】（获取数据服务API）
1、参数：无；
2、返回：{"cname":"私塾·阵法机课程","price":"388","description":"理解线下私塾·微课程的面授要求，介绍兵法六式、学习流程。一对一语音教学随时离线","yetday":"1/1","studyTime":"2015-12-7至2016-06-04","balance":"0.0"}
 */
public class StudyCourseInfoDAO implements Serializable {
		private static final long serialVersionUID = 1L;
		private String cname;//"cname":"抽象定律",
		/**
		 * yetday holds a fraction as text, such as "1/2". Split it on the slash to get the done
		 * and total counts.
		 */
		private String yetday;//"yetday":"1/2",
		/**
		 * studyTime is one string holding a start and end date range. Nothing here parses it.
		 */
		private String studyTime;//"studyTime":"2015-10-20至2016-04-16",
		private String balance;//"balance":"1078.8"}
		private String price;
		private String description;
		private String orderNo;
		
		public String getOrderNo() {
			return orderNo;
		}
		public void setOrderNo(String orderNo) {
			this.orderNo = orderNo;
		}
		public String getCname() {
			return cname;
		}
		public void setCname(String cname) {
			this.cname = cname;
		}
		public String getYetday() {
			return yetday;
		}
		public void setYetday(String yetday) {
			this.yetday = yetday;
		}
		public String getBalance() {
			return balance;
		}
		public void setBalance(String balance) {
			this.balance = balance;
		}
		public String getStudyTime() {
			return studyTime;
		}
		public void setStudyTime(String studyTime) {
			this.studyTime = studyTime;
		}
		public String getPrice() {
			return price;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
	
	
}
