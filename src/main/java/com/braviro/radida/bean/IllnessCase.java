/*
 * Holds one case's data as plain getters and setters, with no checks or conversions. Each scalar
 * field is a String, so any numeric-looking value stays as text. extras and extras_thumb are lists
 * of strings.
 */
package com.braviro.radida.bean;

import java.util.List;

public class IllnessCase {
	
	private String paientImg;
	/**
	 * The getter and setter for this list and for extras pass the list reference itself, so later
	 * changes to the list by the caller show through this bean.
	 */
	private List<String> extras_thumb;	
    private String paient_vid;
	private String request_id;
	private String num;
	private String paientName;
	private String paientSex;
	/**
	 * Age is stored as text like the other fields; callers must parse it themselves if they need a
	 * number.
	 */
	private String paientAge; 
	private String associationName;
	private String medicalHistory;
	private List<String> extras;
	private String remark;
	
	
	
	
	public String getPaientImg() {
		return paientImg;
	}
	public void setPaientImg(String paientImg) {
		this.paientImg = paientImg;
	}
	public List<String> getExtras_thumb() {
		return extras_thumb;
	}
	public void setExtras_thumb(List<String> extras_thumb) {
		this.extras_thumb = extras_thumb;
	}
	public String getPaient_vid() {
		return paient_vid;
	}
	public void setPaient_vid(String paient_vid) {
		this.paient_vid = paient_vid;
	}
	public String getRequest_id() {
		return request_id;
	}
	public void setRequest_id(String request_id) {
		this.request_id = request_id;
	}
	public String getNum() {
		return num;
	}
	public void setNum(String num) {
		this.num = num;
	}
	public String getPaientName() {
		return paientName;
	}
	public void setPaientName(String paientName) {
		this.paientName = paientName;
	}
	public String getPaientSex() {
		return paientSex;
	}
	public void setPaientSex(String paientSex) {
		this.paientSex = paientSex;
	}
	public String getPaientAge() {
		return paientAge;
	}
	public void setPaientAge(String paientAge) {
		this.paientAge = paientAge;
	}
	public String getAssociationName() {
		return associationName;
	}
	public void setAssociationName(String associationName) {
		this.associationName = associationName;
	}
	public String getMedicalHistory() {
		return medicalHistory;
	}
	public void setMedicalHistory(String medicalHistory) {
		this.medicalHistory = medicalHistory;
	}
	public List<String> getExtras() {
		return extras;
	}
	public void setExtras(List<String> extras) {
		this.extras = extras;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

}
