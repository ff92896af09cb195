/*
 * Mutable holder for the doctor verification draft shared by the verification steps: one step sets
 * fields and a later step reads them from the same object. Fragment_Mine builds one from the
 * server profile in toVerify and stores it in AppCtx.userVerify. Every field starts null except
 * three: sex defaults to "O", and WSQPhoto and photo start as empty strings, so their getters
 * return "" before anything is set.
 */
package com.braviro.radida.bean;

/**
 * 医生认证信息（基本信息、自我介绍、头像、证件），各认证步骤共用
 */
public class UserVerify {

    private String name;
    /**
     * This default stays when the server sends an empty gender, because toVerify calls setSex only
     * for a non-empty value.
     */
    private String sex = "O";
    private String hospital;
    private String office;
    private String careerPosition;
    private String private_phone;
    private String profession;
    /**
     * Paired with profession; toVerify fills them together from title_id and title_name, so a
     * change to one should be matched in the other.
     */
    private String professionId;
    private String city;
    /**
     * Paired with city; toVerify fills both from city_id and city_name.
     */
    private String cityId;
    private String WSQPhoto = "";
    private String selfIntroduction;
    private String goodAt;
    private String career_num;
    private String certificate;
    private String idCard;
    /**
     * Copied from the profile's approve_gid key; it is an empty string when the server sends none.
     */
    private String approve_gid;
    private String photo = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getCareerPosition() {
        return careerPosition;
    }

    public void setCareerPosition(String careerPosition) {
        this.careerPosition = careerPosition;
    }

    public String getPrivate_phone() {
        return private_phone;
    }

    public void setPrivate_phone(String private_phone) {
        this.private_phone = private_phone;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfessionId() {
        return professionId;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getWSQPhoto() {
        return WSQPhoto;
    }

    public void setWSQPhoto(String WSQPhoto) {
        this.WSQPhoto = WSQPhoto;
    }

    public String getSelfIntroduction() {
        return selfIntroduction;
    }

    public void setSelfIntroduction(String selfIntroduction) {
        this.selfIntroduction = selfIntroduction;
    }

    public String getGoodAt() {
        return goodAt;
    }

    public void setGoodAt(String goodAt) {
        this.goodAt = goodAt;
    }

    public String getCareer_num() {
        return career_num;
    }

    public void setCareer_num(String career_num) {
        this.career_num = career_num;
    }

    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getApprove_gid() {
        return approve_gid;
    }

    public void setApprove_gid(String approve_gid) {
        this.approve_gid = approve_gid;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
