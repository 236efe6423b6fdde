/*
 * Holds a single order code string. The field is capitalised, so its setter assigns it without
 * this.
 */
package com.quarinia.jingling100.model;

/**
 * 微信预订单号
 */
public class OrderCodeDAO {
	
	private String OrderCode;

	public String getOrderCode() {
		return OrderCode;
	}

	public void setOrderCode(String orderCode) {
		OrderCode = orderCode;
	};
	
}
