/*
 * Holds a user's score summary: a float balance plus point, achievement, dollar point, max and
 * total values kept as strings, matching the sample reply above.
 */
package com.quarinia.jingling100.model;

/**
 * 　获取用户的成就值
 * @return status="1" NP="未知" mes="操作成功。" point="总轮子" achievement="今日总成就"
 *         dollarPoint="今日总轮子" maxDollar："99999" pointAchieve=11.
 */
public class UserMoneyInfo {
	/*{status:"1",
		NP:"未知",
		mes:"操作成功。",
		point:"22",
		achievement:"27.14",
		dollarPoint:"-5",
		maxDollar:"99999",
		pointAchieve:"11682",
		balance:"-32.0"}*/
	private float balance;
	/**
	 * Only balance is numeric. The rest stay strings even where the sample holds numbers like
	 * "27.14" or "-5", so parse them before doing sums.
	 */
	private String point;
	private String achievement;
	private String dollarPoint;
	private String maxDollar;
	private String pointAchieve;
	/**
	 * balance reads 0.0f until set. A float holds about seven significant digits, so large amounts
	 * lose precision.
	 */
	public float getBalance() {
		return balance;
	}
	public void setBalance(float balance) {
		this.balance = balance;
	}
	public String getPoint() {
		return point;
	}
	public void setPoint(String point) {
		this.point = point;
	}
	public String getAchievement() {
		return achievement;
	}
	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}
	public String getDollarPoint() {
		return dollarPoint;
	}
	public void setDollarPoint(String dollarPoint) {
		this.dollarPoint = dollarPoint;
	}
	public String getMaxDollar() {
		return maxDollar;
	}
	public void setMaxDollar(String maxDollar) {
		this.maxDollar = maxDollar;
	}
	public String getPointAchieve() {
		return pointAchieve;
	}
	public void setPointAchieve(String pointAchieve) {
		this.pointAchieve = pointAchieve;
	}
	
	
}
