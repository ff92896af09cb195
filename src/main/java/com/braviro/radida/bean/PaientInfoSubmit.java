/*
 * Carries patient, doctor and diagnosis data for an upload preview in twelve fields. Nine are
 * strings, and three are lists of strings for patient, doctor and source attachments. Every field
 * has a getter and a setter that only read or assign it, with no checks. Because the lists are
 * concrete ArrayList fields, which are Serializable, the whole object can go through Java
 * serialization.
 */
package com.braviro.radida.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description：患者和医生信息等，上传预览
 */

public class PaientInfoSubmit implements Serializable {

    /**
     * diagnoseNum	诊断单编号
     * 	paientName	患者姓名
     * 	paientSex	患者性别
     * paientAge	患者年龄
     * doctorName	医生姓名
     * doctorPosition	医生职位
     * hospital	医生医院
     * medicalHistory	病史
     * diagnoseRemark	详细病情
     * paientExtras	病情档案
     * doctorExtras	辅助资料
     * paientSourceExtras	源头资料
     */

    private String diagnoseNum;
    private String paientName;
    private String paientSex;
    private String paientAge;

    private String doctorName;
    private String doctorPosition;
    private String hospital;

    private String medicalHistory;
    private String diagnoseRemark;
    /**
     * The list fields stay null until a setter is called. Readers must handle null as well as an
     * empty list.
     */
    private ArrayList<String> paientExtras;
    private ArrayList<String> doctorExtras;

    /**
     * This source list is declared last among the fields, but its accessors come first in the
     * class. Field order has no effect on behavior.
     */
    private ArrayList<String> paientSourceExtras;

    public ArrayList<String> getPaientSourceExtras() {
        // The getter returns the stored list itself, so callers that add or remove items change
        // this object's contents.
        return paientSourceExtras;
    }

    /**
     * The setter keeps the caller's list reference, so later changes to that list show up in this
     * object.
     */
    public void setPaientSourceExtras(ArrayList<String> paientSourceExtras) {
        this.paientSourceExtras = paientSourceExtras;
    }

    public String getDiagnoseNum() {
        return diagnoseNum;
    }

    public void setDiagnoseNum(String diagnoseNum) {
        this.diagnoseNum = diagnoseNum;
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
        // Age is stored as text, like the other patient fields, so no numeric check takes place.
        this.paientAge = paientAge;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorPosition() {
        return doctorPosition;
    }

    public void setDoctorPosition(String doctorPosition) {
        this.doctorPosition = doctorPosition;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getMedicalHistory() {
        return medicalHistory;
    }

    public void setMedicalHistory(String medicalHistory) {
        this.medicalHistory = medicalHistory;
    }

    public String getDiagnoseRemark() {
        return diagnoseRemark;
    }

    public void setDiagnoseRemark(String diagnoseRemark) {
        // The remark and the medical history are separate free-text fields, and neither setter
        // changes the other.
        this.diagnoseRemark = diagnoseRemark;
    }

    public ArrayList<String> getPaientExtras() {
        return paientExtras;
    }

    public void setPaientExtras(ArrayList<String> paientExtras) {
        this.paientExtras = paientExtras;
    }

    public ArrayList<String> getDoctorExtras() {
        return doctorExtras;
    }

    public void setDoctorExtras(ArrayList<String> doctorExtras) {
        // The doctor list is stored by reference, like the other two lists, so no copy is made on
        // assignment.
        this.doctorExtras = doctorExtras;
    }
}
