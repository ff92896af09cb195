/*
 * Holds one record's five values, each as a String with a plain getter and setter. Nothing is
 * validated or converted.
 */
package com.braviro.radida.bean;

public class RecordBean {
	
	private String name;
	private String type_VT;
	private String type_IO;
	/**
	 * The count is kept as text; nothing here parses or checks it.
	 */
	private String count;
	private String date;
	
	
	
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType_VT() {
		return type_VT;
	}
	public void setType_VT(String type_VT) {
		this.type_VT = type_VT;
	}
	public String getType_IO() {
		return type_IO;
	}
	public void setType_IO(String type_IO) {
		this.type_IO = type_IO;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

}
