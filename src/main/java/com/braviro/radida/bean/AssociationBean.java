/*
 * One case in the assistance list, built directly from a server JSON object by reading fixed keys.
 * The values can only be read afterwards, through getters.
 */
package com.braviro.radida.bean;

import org.json.JSONObject;

/**
 * 协诊列表的一条病例
 */
public class AssociationBean {

    private String request_code;
    private String name;
    private String sex;
    private String age;
    private String date;
    private String time;

    public AssociationBean(JSONObject o) {
        request_code = o.optString("request_code");
        name = o.optString("contact_real_name");
        sex = o.optString("contact_gender");
        // With org.json's optString, a missing key gives an empty string, except here, where a
        // missing age becomes null.
        age = o.optString("contact_age", null);
        date = o.optString("create_date");
        time = o.optString("create_time");
    }

    public String getRequest_code() {
        return request_code;
    }

    public String getName() {
        return name;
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

    public String getTime() {
        return time;
    }
}
