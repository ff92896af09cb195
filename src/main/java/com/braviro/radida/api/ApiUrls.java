/*
 * Holds the back-end endpoint addresses as static string constants. Each one is built by appending
 * an endpoint name to BASE, which is Urls.HOST followed by "/api/". Changing the host in Urls
 * therefore moves every endpoint here at once. checkList is the one entry taken straight from Urls
 * instead of being built on BASE.
 */
package com.braviro.radida.api;

import com.braviro.radida.http.Urls;

/**
 * 后台接口地址（api 版本），与 Urls 同一服务器。
 */
public class ApiUrls {
    /**
     * BASE already ends with a slash, so endpoint names are appended without one. With HOST
     * written as H, CHECK_USERNAME_URL becomes H + "/api/checkUsername".
     */
    public static final String BASE = Urls.HOST + "/api/";

    public static final String CHECK_USERNAME_URL = BASE + "checkUsername";
    public static final String SEND_AUTH_CODE = BASE + "sendAuthCode";
    public static final String RESET_PASSWORD = BASE + "resetPassword";
    public static final String REGISTER_URL = BASE + "register";
    public static final String APPLY_STATE_URL = BASE + "applyState";
    public static final String APPLY_URL = BASE + "apply";
    public static final String EXTRA_LIST_URL = BASE + "extraList";
    public static final String SUBMIT_INFO_URL = BASE + "submitInfo";
    /**
     * Ends with a query parameter name and an equals sign, so the caller appends the media id
     * directly, as in mediaInfo?media_gid= followed by the id.
     */
    public static final String MEDIA_INFO_URL = BASE + "mediaInfo?media_gid=";
    public static final String innerExpertList = BASE + "innerExpertList";
    public static final String INNER_DETAIL_URL = BASE + "innerDetail";
    public static final String OPINION_URL = BASE + "opinion";
    public static final String SUBMIT_OPINION_URL = BASE + "submitOpinion";
    public static final String HISTORY_OPINION_URL = BASE + "historyOpinion";
    public static final String MESSAGE_LIST_URL = BASE + "messageList";
    public static final String MSG_DETAIL_URL = BASE + "messageDetail";
    public static final String orderDetailUrl = BASE + "orderDetail";
    public static final String orderListUrl = BASE + "orderList";
    public static final String commitOrderUrl = BASE + "commitOrder";
    public static final String modalityListUrl = BASE + "modalityList";
    /**
     * Taken from Urls rather than BASE, so this address follows whatever path Urls gives the
     * association list.
     */
    public static final String checkList = Urls.associationList;
    public static final String HOSPITAL_LIST_URL = BASE + "hospitalList";
    public static final String HOSPITAL_INFO_URL = BASE + "hospitalInfo";
    public static final String ADD_HOSPITAL_URL = BASE + "addHospital";
    public static final String HAND_PACS_LIST = BASE + "handPacsList";
    public static final String GET_VIDEO_REMIND_TIME = BASE + "getVideoRemindTime";
    public static final String SEND_VIDEO_REMIND = BASE + "sendVideoRemind";
    public static final String GET_PATIENT_VID = BASE + "getPatientVid";
}
