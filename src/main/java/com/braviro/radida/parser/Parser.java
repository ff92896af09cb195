/*
 * Converts server JSON replies into beans for case lists, case details, consultation lists and the
 * profession, province, city and wallet record lists. The case and consultation methods throw
 * JSONException on bad text, while the four simple list methods go through listOf, which turns bad
 * text or a missing "list" into an empty array. Both detail methods fill the same IllnessCase type
 * from different key names and turn "M"/"F" codes into Chinese labels. No state is kept between
 * calls.
 */
package com.braviro.radida.parser;

import com.braviro.radida.bean.AssociationBean;
import com.braviro.radida.bean.IllnessCase;
import com.braviro.radida.bean.SeeDoctorBean;

import com.braviro.radida.bean.CityBean;
import com.braviro.radida.bean.Professional;
import com.braviro.radida.bean.ProvinceBean;
import com.braviro.radida.bean.RecordBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析后台返回的 JSON
 */
public class Parser {

    /** 就诊列表：list 中每条病例 */
    public List<SeeDoctorBean> getSeeDoctorList(String json) throws JSONException {
        // Each raw list element is handed whole to the SeeDoctorBean constructor.
        List<SeeDoctorBean> list = new ArrayList<>();
        JSONArray array = new JSONObject(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new SeeDoctorBean(array.getJSONObject(i)));
        }
        return list;
    }

    /** 病例信息 */
    public IllnessCase getIllnessCase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        IllnessCase c = new IllnessCase();
        c.setRequest_id(o.optString("request_id"));
        c.setNum(o.optString("request_code"));
        c.setPaientName(o.optString("patient_name"));
        String sex = o.optString("patient_gender");
        // Gender codes map as "M" to 男 and "F" to 女; anything else, including a missing field,
        // becomes 保密.
        c.setPaientSex(sex.equals("M") ? "男" : sex.equals("F") ? "女" : "保密");
        c.setPaientAge(o.optString("patient_age"));
        c.setAssociationName(o.optString("association_name"));
        c.setMedicalHistory(o.optString("medical_history"));
        c.setRemark(o.optString("remark"));
        c.setPaientImg(o.optString("patient_img"));
        // A missing "patient_vid" is stored as "-1".
        c.setPaient_vid(o.optString("patient_vid", "-1"));
        // Missing "extras" or "extras_thumb" arrays give empty lists, never null.
        c.setExtras(illnessImages(o.optJSONArray("extras")));
        c.setExtras_thumb(illnessImages(o.optJSONArray("extras_thumb")));
        return c;
    }

    /** 协诊列表：list 中每条病例 */
    public List<AssociationBean> getAssociationList(String json) throws JSONException {
        List<AssociationBean> list = new ArrayList<>();
        JSONArray array = new JSONObject(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new AssociationBean(array.getJSONObject(i)));
        }
        return list;
    }

    /** 协诊病例信息（与 AssociationInfoActivity 读取的字段相同） */
    public IllnessCase getAssociationInfo(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        IllnessCase c = new IllnessCase();
        // Here the request code is stored as request_id, and num is not set.
        c.setRequest_id(o.optString("request_code"));
        c.setPaientName(o.optString("contact_real_name"));
        String sex = o.optString("contact_gender");
        c.setPaientSex(sex.equals("M") ? "男" : sex.equals("F") ? "女" : "保密");
        // "岁" is always appended, so age "30" shows as "30岁" and a missing age as just "岁".
        c.setPaientAge(o.optString("contact_age") + "岁");
        c.setAssociationName(o.optString("doctor_user_real_name"));
        c.setMedicalHistory(o.optString("pat_desc"));
        c.setRemark(o.optString("remark"));
        return c;
    }

    /** 职称列表 */
    public List<Professional> getProfessionalList(String json) {
        List<Professional> list = new ArrayList<>();
        // listOf never returns null, so the loop needs no null check and bad JSON simply gives an
        // empty list.
        JSONArray array = listOf(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            list.add(new Professional(o.optString("id"), o.optString("name")));
        }
        return list;
    }

    /** 省份列表 */
    public List<ProvinceBean> getProvinceList(String json) {
        List<ProvinceBean> list = new ArrayList<>();
        JSONArray array = listOf(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            list.add(new ProvinceBean(o.optString("province_id"), o.optString("province_name")));
        }
        return list;
    }

    /** 城市列表 */
    public List<CityBean> getCityList(String json) {
        List<CityBean> list = new ArrayList<>();
        JSONArray array = listOf(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            list.add(new CityBean(o.optString("city_id"), o.optString("city_name")));
        }
        return list;
    }

    /** 收支明细 */
    public List<RecordBean> getRecordList(String json) {
        List<RecordBean> list = new ArrayList<>();
        JSONArray array = listOf(json);
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            RecordBean r = new RecordBean();
            r.setName(o.optString("name"));
            // type_VT and type_IO are copied as raw strings without any mapping.
            r.setType_VT(o.optString("type_VT"));
            r.setType_IO(o.optString("type_IO"));
            r.setCount(o.optString("count"));
            r.setDate(o.optString("date"));
            list.add(r);
        }
        return list;
    }

    /** 返回中的 list，解析不了或没有时为空 */
    private static JSONArray listOf(String json) {
        // Both a parse failure and a missing "list" come back as a new empty array, so callers
        // cannot tell them apart.
        try {
            JSONArray array = new JSONObject(json).optJSONArray("list");
            return array == null ? new JSONArray() : array;
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private List<String> illnessImages(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString turns non-string elements into their text, so a number 5 becomes "5".
            list.add(array.optString(i));
        }
        return list;
    }
}
