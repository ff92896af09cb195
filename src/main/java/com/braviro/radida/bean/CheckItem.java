/*
 * Mutable record of one PACS examination, holding patient, examination and body-part values as
 * plain strings, each set through its own setter.
 */
package com.braviro.radida.bean;

/**
 * PACS 检查记录
 */
public class CheckItem {
    /**
     * Every field starts as null and stays null until its setter runs. Nothing checks the format,
     * so ages and dates keep whatever text they were given.
     */
    private String checkNum;
    private String patName;
    private String sex;
    private String age;
    private String checkType;
    private String checkPart;
    private String studyGid;
    private String checkDate;
    /**
     * partName and partGid sit beside checkPart, but the class does not link them, so keeping them
     * consistent is up to whoever fills the record.
     */
    private String partName;
    private String partGid;

    public String getCheckNum() {
        return checkNum;
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCheckType() {
        return checkType;
    }

    public void setCheckType(String checkType) {
        this.checkType = checkType;
    }

    public String getCheckPart() {
        return checkPart;
    }

    public void setCheckPart(String checkPart) {
        this.checkPart = checkPart;
    }

    public String getStudyGid() {
        return studyGid;
    }

    public void setStudyGid(String studyGid) {
        this.studyGid = studyGid;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public String getPartGid() {
        return partGid;
    }

    public void setPartGid(String partGid) {
        this.partGid = partGid;
    }
}
