/*
 * Mutable record of one booked examination as shown in a list, with every field a string that is
 * null until its setter runs. OrderListAdapter and PatientListAdapter read it to build each row.
 */
package com.braviro.radida.bean;

/**
 * 预约检查列表项
 */
public class OrderBean {
    private String patName;
    /**
     * OrderListAdapter reads "M" and "F" as the two genders and shows any other value as blank.
     */
    private String patGender;
    private String patPhone;
    private String modalityName;
    private String studyTime;
    private String requestCode;
    private String applyTime;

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

    public String getPatPhone() {
        return patPhone;
    }

    public void setPatPhone(String patPhone) {
        this.patPhone = patPhone;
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

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }
}
