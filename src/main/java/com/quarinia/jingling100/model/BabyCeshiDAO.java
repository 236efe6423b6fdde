/*
 * Keeps ten String results in a Serializable bean: six point fields plus jt, qx, qz and tuino. The
 * eight-argument constructor fills every field except qz and tuino, which stay null until their
 * setters run. The no-argument constructor leaves all ten null, and toString prints all ten.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or changing
 * members alters it, and older serialized copies then fail to load.
 */
public class BabyCeshiDAO implements Serializable{
 private String  gtPoint  ;//感统得分
 private String  jt       ;//感统结论
 private String  xxPoint  ;//学习
 private String  pgPoint  ;//判断
 private String  gjPoint  ;//感觉
 private String  sjPoint  ;//视觉
 private String  qx       ;
 private String  zlPoint  ;//注意力
 private String  qz       ;//气质
 private String  tuino     ;//性格
 

 public String getGtPoint() {
		return gtPoint;
	}

	public void setGtPoint(String gtPoint) {
		this.gtPoint = gtPoint;
	}

	public String getJt() {
		return jt;
	}

	public void setJt(String jt) {
		this.jt = jt;
	}

	public String getXxPoint() {
		return xxPoint;
	}

	public void setXxPoint(String xxPoint) {
		this.xxPoint = xxPoint;
	}

	public String getPgPoint() {
		return pgPoint;
	}

	public void setPgPoint(String pgPoint) {
		this.pgPoint = pgPoint;
	}

	public String getGjPoint() {
		return gjPoint;
	}

	public void setGjPoint(String gjPoint) {
		this.gjPoint = gjPoint;
	}

	public String getSjPoint() {
		return sjPoint;
	}

	public void setSjPoint(String sjPoint) {
		this.sjPoint = sjPoint;
	}

	public String getQx() {
		return qx;
	}

	public void setQx(String qx) {
		this.qx = qx;
	}

	public String getZlPoint() {
		return zlPoint;
	}

	public void setZlPoint(String zlPoint) {
		this.zlPoint = zlPoint;
	}

	public String getQz() {
		return qz;
	}

	public void setQz(String qz) {
		this.qz = qz;
	}

	public String getTuino() {
		return tuino;
	}

	public void setTuino(String tuino) {
		this.tuino = tuino;
	}

	/**
	 * Declaring any constructor removes Java's implicit one, so this keeps an empty instance
	 * available.
	 */
	public BabyCeshiDAO(){}

	/**
	 * All parameters are Strings, so passing two in the wrong order compiles silently; for
	 * example, swapping xxPoint and pgPoint stores each value in the other's field.
	 */
	public BabyCeshiDAO(String gtPoint, String jt, String xxPoint,
			String pgPoint, String gjPoint, String sjPoint, String qx,
			String zlPoint) {
		super();
		this.gtPoint = gtPoint;
		this.jt = jt;
		this.xxPoint = xxPoint;
		this.pgPoint = pgPoint;
		this.gjPoint = gjPoint;
		this.sjPoint = sjPoint;
		this.qx = qx;
		this.zlPoint = zlPoint;
	}

	@Override
	public String toString() {
		return "BabyCeshiDAO [gtPoint=" + gtPoint + ", jt=" + jt
				+ ", xxPoint=" + xxPoint + ", pgPoint=" + pgPoint
				+ ", gjPoint=" + gjPoint + ", sjPoint=" + sjPoint + ", qx="
				+ qx + ", zlPoint=" + zlPoint + ", qz=" + qz + ", tuino="
				+ tuino + "]";
	}
 
 
}
