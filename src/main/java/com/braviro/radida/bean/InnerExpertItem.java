/*
 * One row of the internal expert consultation list, unchangeable after construction. It holds the
 * request id and the patient and examination fields that InnerExpertAdapter displays.
 */
package com.braviro.radida.bean;

/**
 * 内部专家会诊列表的一条
 */
public class InnerExpertItem {
    private String requestGid;
    private String patName;
    private String patSex;
    private String patAge;
    private String checkType;
    private String checkDate;

    public InnerExpertItem(String requestGid, String patName, String patSex, String patAge, String checkType, String checkDate) {
        this.requestGid = requestGid;
        this.patName = patName;
        this.patSex = patSex;
        this.patAge = patAge;
        this.checkType = checkType;
        this.checkDate = checkDate;
    }

    /** 待会诊的会诊单号 */
    public String getPendingGid() {
        // Returns the same requestGid as getFinishedGid. The item itself does not record whether
        // it is pending or finished.
        return requestGid;
    }

    /** 已完成的会诊单号 */
    public String getFinishedGid() {
        return requestGid;
    }

    public String getPatName() {
        return patName;
    }

    public String getPatSex() {
        return patSex;
    }

    public String getPatAge() {
        return patAge;
    }

    public String getCheckType() {
        return checkType;
    }

    public String getCheckDate() {
        return checkDate;
    }
}
