/*
 * Holds one count string, istrycount, from a reply like the sample below. The other keys in that
 * reply have no field here.
 */
package com.quarinia.jingling100.model;

/**
 * 资讯广告次数显示
 */
public class IsTryCount {
	//{"status":"1","mes":"操作成功。","type":"yesistry","istrycount":"5"}
	private String istrycount;

	public String getIstrycount() {
		return istrycount;
	}

	public void setIstrycount(String istrycount) {
		this.istrycount = istrycount;
	}

	@Override
	public String toString() {
		return "IsTryCount [istrycount=" + istrycount + "]";
	}
	
}
