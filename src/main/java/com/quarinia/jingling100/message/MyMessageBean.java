/*
 * Holds one parsed server reply for a message list: a status code, a text mes, a list of MyMessage
 * entries and an NP string. Each field has a plain getter and setter, and toString prints all
 * four.
 */
package com.quarinia.jingling100.message;

import com.quarinia.jingling100.model.MyMessage;

import java.util.List;

public class MyMessageBean {
	private String status;
	private String mes;

	private List<MyMessage> data;
	private String NP;

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return this.status;
	}

	public void setMes(String mes) {
		this.mes = mes;
	}

	public String getMes() {
		return this.mes;
	}

	public void setData(List<MyMessage> data) {
		this.data = data;
	}

	public List<MyMessage> getData() {
		return this.data;
	}

	public void setNP(String NP) {
		this.NP = NP;
	}

	public String getNP() {
		return this.NP;
	}

	@Override
	public String toString() {
		return "MyMessage [status=" + status + ", mes=" + mes + ", data="
				+ data + ", NP=" + NP + "]";
	}

}
