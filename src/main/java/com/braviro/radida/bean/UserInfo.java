/*
 * Immutable doctor profile holding name, hospital, number, title and head image URL. It implements
 * Serializable so it can travel as an Intent extra, which is how Fragment_Mine passes it when
 * opening MyCardActivity.
 */
package com.braviro.radida.bean;

import java.io.Serializable;

/**
 * 医生个人资料（名片、我的）
 */
public class UserInfo implements Serializable {

    private String real_name;
    private String hospital;
    private String number;
    private String professional;
    private String headImage;

    public UserInfo(String real_name, String hospital, String number, String professional, String headImage) {
        this.real_name = real_name;
        this.hospital = hospital;
        this.number = number;
        this.professional = professional;
        this.headImage = headImage;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getHospital() {
        return hospital;
    }

    public String getNumber() {
        return number;
    }

    public String getProfessional() {
        return professional;
    }

    public String getHeadImage() {
        return headImage;
    }
}
