/*
 * Holds the server endpoint URLs as strings built from one base address. HOST comes from the
 * system property "radida.host" and falls back to a local address; every endpoint is BASE plus a
 * path name.
 */
package com.braviro.radida.http;

/**
 * 后台接口地址。服务器地址取自设置 radida.host（系统属性），默认本机。
 */
public class Urls {
    /**
     * Read once when the class loads, so changing the property afterwards has no effect on these
     * strings.
     */
    public static final String HOST = System.getProperty("radida.host", "http://127.0.0.1:8080");
    /**
     * Ends with a slash, so seeDocIllnessPending becomes HOST + "/doctor/seeDocIllnessPending".
     */
    public static final String BASE = HOST + "/doctor/";

    /**
     * These are not final, so any code may reassign a single endpoint at run time.
     */
    public static String login = BASE + "login";
    public static String logout = BASE + "logout";
    public static String appInfo = BASE + "appInfo";
    public static String getDocPermission = BASE + "getDocPermission";
    public static String changePsw = BASE + "changePsw";
    public static String feedback = BASE + "feedback";
    public static String getProfessional = BASE + "getProfessional";
    public static String getProvinceList = BASE + "getProvinceList";
    public static String getCityList = BASE + "getCityList";
    public static String approve = BASE + "approve";
    public static String share_card = BASE + "shareCard";
    public static String qrcode = BASE + "qrcode";
    public static String myWallet = BASE + "myWallet";
    public static String record = BASE + "record";
    public static String userInfo = BASE + "userInfo";
    public static String seeDoctorList = BASE + "seeDoctorList";
    public static String seeDocIllnessPending = BASE + "seeDocIllnessPending";
    /**
     * The field name and the path differ: the request goes to ".../doctor/submitReport".
     */
    public static String submitReport_seedoc_pending = BASE + "submitReport";
    public static String getReport = BASE + "getReport";
    public static String reject_case = BASE + "rejectCase";
    public static String end_video = BASE + "endVideo";
    public static String associationList = BASE + "associationList";
    public static String associationInfo = BASE + "associationInfo";
    public static String submitRemark = BASE + "submitRemark";
    public static String getExtras = BASE + "getExtras";
}
