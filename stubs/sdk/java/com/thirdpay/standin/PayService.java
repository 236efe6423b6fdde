/*
 * STAND-IN, NOT A PAYMENT SERVICE.
 *
 * This class stands in for the third-party payment service that the app's payment screen
 * (FamilyEducationPayyofTypeActivity) hands an order to. It moves no money and talks to nobody:
 * every request is answered UNPAID. Only a test's own call to setAnswer can change that answer,
 * and even then the app still asks its own server (GetStatusByOrderNo) whether the order is paid.
 */
package com.thirdpay.standin;

public final class PayService {

	public static final String UNPAID = "unpaid";
	public static final String PAID = "paid";

	/**
	 * Static and shared by all callers, so a value from setAnswer stays until it is set again.
	 */
	private static String answer = UNPAID;

	private PayService() {
	}

	/** Asks to pay amount for the order through the given pay type; answers UNPAID. */
	public static String pay(String payType, String orderNo, String amount) {
		return answer;
	}

	/** For tests only. */
	public static void setAnswer(String testAnswer) {
		answer = testAnswer;
	}
}
