package com.quarinia.jingling100.model;

import java.util.List;

/**
 * 用户里程碑
 * mes："查询成功。"
					2："未完成。"
					1："已完成。"
					15："未达成。"
                    status："0"
					NP："未知"

					Status："1"
					data:资讯
					 [
						{
						'OneModel':cj,
						'Quality':75,
						},
						{
						'OneModel':yw.., 
						'Quality':75,
						},
						{
						'OneModel':sx.., 
						'Quality':75,
						},
						{
						'OneModel':yy.., 
						'Quality':75,
						},
						{
						'OneModel':md.., 
						'Quality':75,
						},
						{
						'OneModel':yz.., 
						'Quality':75,
						}]
 */
public class GetUserMesTypeBean {
	//Status："1"
	private String status;
	//mes："查询成功。"
	//2："未完成。"
	//1："已完成。"
	//15："未达成。"
	//status："0"
	//NP："未知"
	private String mes;
	/**
	 * Holds one entry per module, each with a OneModel and a Quality value such as 75. It stays
	 * null if the reply has no data.
	 */
	private List<GetUserMesType> data;
	/**
	 * The getter and setter are named getNP and setNP to match this field name.
	 */
	private String NP;
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStatus() {
		return status;
	}
	public void setMes(String mes) {
		this.mes = mes;
	}
	public String getMes() {
		return mes;
	}
	public void setData(List<GetUserMesType> data) {
		this.data = data;
	}
	public List<GetUserMesType> getData() {
		return data;
	}
	public void setNP(String NP) {
		this.NP = NP;
	}
	public String getNP() {
		return NP;
	}
	@Override
	public String toString() {
		// The printed label says GetUserMesType even though this class is the bean.
		return "GetUserMesType [status=" + status + ", mes=" + mes + ", data="
				+ data + ", NP=" + NP + "]";
	}
	
}
