/*
 * Holds three text values, abstitle, abscontent and ability, in a Serializable bean whose getters
 * and setters store and return them with no checks, so any value may be null or empty.
 */
package com.quarinia.jingling100.model;

import java.io.Serializable;

public class AbstractDetails implements Serializable{
	/**
	 * Fixed stream version; changing it makes copies serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String abstitle;
	private String abscontent;
	private String ability;
	
	public String getAbstitle() {
		return abstitle;
	}
	public void setAbstitle(String abstitle) {
		this.abstitle = abstitle;
	}
	public String getAbscontent() {
		return abscontent;
	}
	public void setAbscontent(String abscontent) {
		this.abscontent = abscontent;
	}
	
	public String getAbility() {
		return ability;
	}
	public void setAbility(String ability) {
		this.ability = ability;
	}
	@Override
	public String toString() {
		return "AbstractDetails [id=" + ", abstitle=" + abstitle
				+ ", abscontent=" + abscontent + ", ability=" + ability + "]";
	}
	
	
}
