/*
 * Holds one viewed report as thirteen String fields: patient details, the check, the reporting
 * doctor, the findings, the opinion and a commit date. Each field has a plain getter and setter,
 * and no method reads any other field. No value is checked, parsed or defaulted, so a field that
 * was never set comes back as null.
 */
package com.braviro.radida.bean;

import java.io.Serializable;

/**
 * Description：报告查看
 **/

public class OpinionBean implements Serializable {
    /**
     * 	patName	患者姓名
     * 	patSex	患者性别
     * 	patAge	患者年龄
     * checkNum	检测编号
     * checkPart	检测部位
     * checkDate	检测时间
     * docName	 医生姓名
     * docHospital	 医生医院
     * docOffice	 医生科室
     * docPosition	 医生职位
     * checkSaw	检查所见
     * opinion	意见
     * commitDate	提交日期
     */

    private String patName;
    private String patSex;
    /**
     * Age is kept as free text, so no numeric range or unit is enforced here.
     */
    private String patAge;
    private String checkNum;
    private String checkPart;
    /**
     * The check date is stored as a string exactly as given, with no date parsing or format check.
     */
    private String checkDate;
    private String docName;
    private String docHospital;
    private String docOffice;
    private String docPosition;
    /**
     * The findings text is kept apart from the opinion text below, so the two can be set and read
     * separately.
     */
    private String checkSaw;
    private String opinion;
    /**
     * The commit date is also a raw string, so ordering or comparing dates is left to the code
     * that reads it.
     */
    private String commitDate;

    public String getPatName() {
        return patName;
    }

    /**
     * A setter stores the value as given, including null or an empty string.
     */
    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getPatSex() {
        return patSex;
    }

    public void setPatSex(String patSex) {
        this.patSex = patSex;
    }

    public String getPatAge() {
        return patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public String getCheckPart() {
        return checkPart;
    }

    public void setCheckPart(String checkPart) {
        this.checkPart = checkPart;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocHospital() {
        return docHospital;
    }

    public void setDocHospital(String docHospital) {
        this.docHospital = docHospital;
    }

    public String getDocOffice() {
        return docOffice;
    }

    public void setDocOffice(String docOffice) {
        this.docOffice = docOffice;
    }

    public String getDocPosition() {
        return docPosition;
    }

    public void setDocPosition(String docPosition) {
        this.docPosition = docPosition;
    }

    public String getCheckSaw() {
        return checkSaw;
    }

    public void setCheckSaw(String checkSaw) {
        this.checkSaw = checkSaw;
    }

    public String getOpinion() {
        return opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getCommitDate() {
        return commitDate;
    }

    public void setCommitDate(String commitDate) {
        this.commitDate = commitDate;
    }
}
