/*
 * Mutable record of one appointment's full detail: request code, modality and study time, patient
 * fields, a remark, and name and phone fields for the doctor's side. Each field is a string with a
 * plain getter and setter, null until set, with no checks on its format.
 */
package com.braviro.radida.bean;

/**
 * 预约详情
 */
public class OrderDetailBean {
    private String requestCode;
    private String modalityName;
    private String studyTime;
    private String patName;
    /**
     * Stored as given. Nothing here maps gender codes to display text.
     */
    private String patGender;
    /**
     * Age is kept as text, not a number, so no range is enforced and empty or non-numeric values
     * pass through unchanged.
     */
    private String patAge;
    private String patPhone;
    /**
     * Null until setRemark runs, like every other field here.
     */
    private String remark;
    private String insName;
    private String docName;
    /**
     * The phone numbers are plain strings, so any formatting or validation happens outside this
     * class.
     */
    private String docPhone;

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getModalityName() {
        return modalityName;
    }

    public void setModalityName(String modalityName) {
        this.modalityName = modalityName;
    }

    public String getStudyTime() {
        return studyTime;
    }

    public void setStudyTime(String studyTime) {
        this.studyTime = studyTime;
    }

    public String getPatName() {
        return patName;
    }

    public void setPatName(String patName) {
        this.patName = patName;
    }

    public String getPatGender() {
        return patGender;
    }

    public void setPatGender(String patGender) {
        this.patGender = patGender;
    }

    public String getPatAge() {
        return patAge;
    }

    public void setPatAge(String patAge) {
        this.patAge = patAge;
    }

    public String getPatPhone() {
        return patPhone;
    }

    public void setPatPhone(String patPhone) {
        this.patPhone = patPhone;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInsName() {
        return insName;
    }

    public void setInsName(String insName) {
        this.insName = insName;
    }

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public String getDocPhone() {
        return docPhone;
    }

    public void setDocPhone(String docPhone) {
        this.docPhone = docPhone;
    }
}
