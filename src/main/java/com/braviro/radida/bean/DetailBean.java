/*
 * Holds the full detail of one internal expert consultation: patient and examination fields, two
 * groups of doctor name, hospital and date, the opinion text, a list of ImageBean images and an
 * optional video id. Every field has a plain getter and setter and reads as null until it is set.
 */
package com.braviro.radida.bean;

import java.util.List;

/**
 * 内部专家会诊详情：患者、检查、申请医生、会诊医生、意见、影像与视频
 */
public class DetailBean {
    private String patName, patSex, patAge;
    private String checkType, checkPart, checkDate;
    /**
     * Name, hospital and date for one doctor. The fields on the next line hold the same three
     * values for the second doctor.
     */
    private String docName, docHospital, docDate;
    private String assName, assHospital, assDate;
    private String opinion;
    /**
     * Stored as given, so later changes made through the same list object show up here.
     */
    private List<ImageBean> images;
    private String mediaGid;

    public String getPatName() { return patName; }
    public void setPatName(String patName) { this.patName = patName; }
    public String getPatSex() { return patSex; }
    public void setPatSex(String patSex) { this.patSex = patSex; }
    public String getPatAge() { return patAge; }
    public void setPatAge(String patAge) { this.patAge = patAge; }
    public String getCheckType() { return checkType; }
    public void setCheckType(String checkType) { this.checkType = checkType; }
    public String getCheckPart() { return checkPart; }
    public void setCheckPart(String checkPart) { this.checkPart = checkPart; }
    public String getCheckDate() { return checkDate; }
    public void setCheckDate(String checkDate) { this.checkDate = checkDate; }
    public String getDocName() { return docName; }
    public void setDocName(String docName) { this.docName = docName; }
    public String getDocHospital() { return docHospital; }
    public void setDocHospital(String docHospital) { this.docHospital = docHospital; }
    public String getDocDate() { return docDate; }
    public void setDocDate(String docDate) { this.docDate = docDate; }
    public String getAssName() { return assName; }
    public void setAssName(String assName) { this.assName = assName; }
    public String getAssHospital() { return assHospital; }
    public void setAssHospital(String assHospital) { this.assHospital = assHospital; }
    public String getAssDate() { return assDate; }
    public void setAssDate(String assDate) { this.assDate = assDate; }
    public String getOpinion() { return opinion; }
    public void setOpinion(String opinion) { this.opinion = opinion; }
    public List<ImageBean> getImages() { return images; }
    /**
     * getImages returns the very list that was set, not a copy. It is null until setImages runs.
     */
    public void setImages(List<ImageBean> images) { this.images = images; }
    /** 没有视频时为 null */
    public String getMediaGid() { return mediaGid; }
    public void setMediaGid(String mediaGid) { this.mediaGid = mediaGid; }
}
