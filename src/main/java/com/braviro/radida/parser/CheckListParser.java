/*
 * Turns server JSON strings for bookings, PACS checks, messages, internal expert consultations and
 * past opinions into bean objects. List methods read the top-level "list" array and build one bean
 * per element; detail methods read a single object. Missing string fields become "" through
 * optString, a missing "list" gives an empty list, and text that is not a JSON object throws
 * JSONException to the caller. The class keeps no state, so one instance can be reused.
 */
package com.braviro.radida.parser;

import com.braviro.radida.bean.CheckItem;
import com.braviro.radida.bean.DetailBean;
import com.braviro.radida.bean.ImageBean;
import com.braviro.radida.bean.InnerExpertItem;
import com.braviro.radida.bean.MessageBean;
import com.braviro.radida.bean.MsgDetail;
import com.braviro.radida.bean.OpinionBean;
import com.braviro.radida.bean.OrderBean;
import com.braviro.radida.bean.OrderDetailBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析列表与详情类的 JSON
 */
public class CheckListParser {

    /** 预约列表: list[] */
    public List<OrderBean> parseOrderList(String json) throws JSONException {
        // A missing "list" yields an empty list; an element that is not an object makes
        // getJSONObject throw JSONException.
        List<OrderBean> orders = new ArrayList<>();
        JSONArray array = new JSONObject(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            OrderBean bean = new OrderBean();
            bean.setPatName(o.optString("pat_name"));
            bean.setPatGender(o.optString("pat_gender"));
            bean.setPatPhone(o.optString("pat_phone"));
            bean.setModalityName(o.optString("modality_name"));
            bean.setStudyTime(o.optString("study_time"));
            bean.setRequestCode(o.optString("request_code"));
            bean.setApplyTime(o.optString("apply_time"));
            orders.add(bean);
        }
        return orders;
    }

    /** 预约详情: detail{} */
    public OrderDetailBean parseOrderDetail(String json) throws JSONException {
        // Unlike the list methods, a missing "detail" object throws JSONException instead of
        // giving an empty bean.
        JSONObject o = new JSONObject(json).getJSONObject("detail");
        OrderDetailBean bean = new OrderDetailBean();
        bean.setRequestCode(o.optString("request_code"));
        bean.setModalityName(o.optString("modality_name"));
        bean.setStudyTime(o.optString("study_time"));
        bean.setPatName(o.optString("pat_name"));
        bean.setPatGender(o.optString("pat_gender"));
        bean.setPatAge(o.optString("pat_age"));
        bean.setPatPhone(o.optString("pat_phone"));
        // The bean's remark is read from the key "pat_remark".
        bean.setRemark(o.optString("pat_remark"));
        bean.setInsName(o.optString("ins_name"));
        bean.setDocName(o.optString("doc_name"));
        bean.setDocPhone(o.optString("doc_phone"));
        return bean;
    }

    /** PACS 检查列表: list[] */
    public List<CheckItem> parseList(String json) throws JSONException {
        List<CheckItem> items = new ArrayList<>();
        JSONArray array = new JSONObject(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            CheckItem item = new CheckItem();
            // Server keys are renamed here: study_code fills checkNum, modality fills checkType,
            // study_date fills checkDate.
            item.setCheckNum(o.optString("study_code"));
            item.setPatName(o.optString("pat_name"));
            item.setSex(o.optString("sex"));
            item.setAge(o.optString("age"));
            item.setCheckType(o.optString("modality"));
            item.setCheckPart(o.optString("check_part"));
            item.setStudyGid(o.optString("study_gid"));
            item.setCheckDate(o.optString("study_date"));
            item.setPartName(o.optString("part_name"));
            item.setPartGid(o.optString("part_gid"));
            items.add(item);
        }
        return items;
    }

    /** 消息列表: list[] */
    public List<MessageBean> parseMessages(String json) throws JSONException {
        List<MessageBean> messages = new ArrayList<>();
        JSONArray array = new JSONObject(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // The read flag is true only for the exact string "1"; "0", "" or any other value
            // reads as unread.
            messages.add(new MessageBean(o.optString("msg_type"), "1".equals(o.optString("read_flag")),
                    new MsgDetail(o.optString("message_gid"), o.optString("title"), o.optString("content"),
                            o.optString("contact_info"), o.optString("time"), o.optString("remark"))));
        }
        return messages;
    }

    /** 内部专家会诊列表: list[] */
    public List<InnerExpertItem> parseItems(String json) throws JSONException {
        List<InnerExpertItem> items = new ArrayList<>();
        JSONArray array = new JSONObject(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            // Constructor order is id, name, sex, age, check type, check date; the id comes from
            // "refRequest_gid".
            items.add(new InnerExpertItem(o.optString("refRequest_gid"), o.optString("pat_name"),
                    o.optString("pat_sex"), o.optString("pat_age"), o.optString("check_type"), o.optString("check_date")));
        }
        return items;
    }

    /** 内部专家会诊详情: 顶层字段, images[], media_gid（无视频时没有） */
    public DetailBean parseDetail(String json) throws JSONException {
        // Detail fields sit at the top level of the reply, not under a "detail" key.
        JSONObject o = new JSONObject(json);
        DetailBean bean = new DetailBean();
        bean.setPatName(o.optString("pat_name"));
        bean.setPatSex(o.optString("pat_sex"));
        bean.setPatAge(o.optString("pat_age"));
        bean.setCheckType(o.optString("check_type"));
        bean.setCheckPart(o.optString("check_part"));
        bean.setCheckDate(o.optString("check_date"));
        bean.setDocName(o.optString("doc_name"));
        bean.setDocHospital(o.optString("doc_hospital"));
        bean.setDocDate(o.optString("doc_date"));
        bean.setAssName(o.optString("ass_name"));
        bean.setAssHospital(o.optString("ass_hospital"));
        bean.setAssDate(o.optString("ass_date"));
        bean.setOpinion(o.optString("opinion"));
        List<ImageBean> images = new ArrayList<>();
        JSONArray array = o.optJSONArray("images");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each image entry must be an object; its "url" becomes "" if absent.
            images.add(new ImageBean(array.getJSONObject(i).optString("url")));
        }
        bean.setImages(images);
        // A missing or empty "media_gid" is stored as null, so callers can test for null to tell
        // that the case has no video.
        bean.setMediaGid(o.optString("media_gid").isEmpty() ? null : o.optString("media_gid"));
        return bean;
    }

    /** 历史意见: list[] */
    public List<OpinionBean> parseOpinions(String json) throws JSONException {
        List<OpinionBean> opinions = new ArrayList<>();
        JSONArray array = new JSONObject(json).optJSONArray("list");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            OpinionBean bean = new OpinionBean();
            bean.setDocName(o.optString("doc_name"));
            bean.setDocPosition(o.optString("doc_position"));
            bean.setDocHospital(o.optString("doc_hospital"));
            // "study_desc" becomes checkSaw and "consultation_desc" becomes opinion.
            bean.setCheckSaw(o.optString("study_desc"));
            bean.setOpinion(o.optString("consultation_desc"));
            bean.setCommitDate(o.optString("commit_date"));
            opinions.add(bean);
        }
        return opinions;
    }
}
