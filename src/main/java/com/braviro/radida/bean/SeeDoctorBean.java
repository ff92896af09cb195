/*
 * Holds one case row of the consultation list, filled from a server JSON object in the
 * constructor. Each field is read from one JSON key with optString, so a missing key becomes an
 * empty string. The exception is residueTime, which falls back to "0". Only endtime can be changed
 * after construction.
 */
package com.braviro.radida.bean;

import org.json.JSONObject;

/**
 * 就诊列表的一条病例
 */
public class SeeDoctorBean {

    private String id;
    private String request_gid;
    private String type;        //"T" 图文，其他 图文+视频
    private String name;
    private String kinds;
    private String num;
    private String sex;
    private String age;
    private String date;
    private String residueTime; //剩余有效期（毫秒）
    private String endtime;

    public SeeDoctorBean(JSONObject o) {
        id = o.optString("id");
        request_gid = o.optString("request_gid");
        type = o.optString("request_type");
        name = o.optString("patient_name");
        kinds = o.optString("kinds");
        num = o.optString("request_code");
        sex = o.optString("patient_gender");
        age = o.optString("patient_age");
        date = o.optString("request_date");
        // A row without residue_time reads as "0" remaining milliseconds rather than an empty
        // string.
        residueTime = o.optString("residue_time", "0");
        endtime = o.optString("end_time");
    }

    public String getId() {
        return id;
    }

    public String getRequest_gid() {
        return request_gid;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getKinds() {
        return kinds;
    }

    public String getNum() {
        return num;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getDate() {
        return date;
    }

    public String getResidueTime() {
        return residueTime;
    }

    public String getEndtime() {
        return endtime;
    }

    /**
     * The only setter; it lets a caller replace the end time after the row has been built.
     */
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
}
