/*
 * Mutable hospital record with name, id, summary and logo, set and read through plain accessors.
 * Unset fields read as null.
 */
package com.braviro.radida.bean;

/**
 * 医院
 */
public class HospitalBean {
    private String name;
    private String gid;
    private String summary;
    private String logo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
