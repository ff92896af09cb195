// Stand-in back end: login, session, permissions, the app's version, registration, passwords and feedback.
package com.braviro.radida.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

public class AccountApi {

    public static void register(final BackEnd b) {
        b.route("/doctor/login", r -> {
            JSONObject doctor = b.find("doctors", "username", r.params.optString("username"));
            if (doctor == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            if (!doctor.optString("password").equals(r.params.optString("password"))) {
                return BackEnd.answer("203", "密码错误");
            }
            // a new login ends the session held on another device
            doctor.put("sid", UUID.randomUUID().toString());
            return BackEnd.answer("200", "登录成功").put("sid", doctor.getString("sid"))
                    .put("doctor_gid", doctor.getString("doctor_gid"));
        });
        b.route("/doctor/getDocPermission", r -> {
            JSONObject doctor = b.doctor(r);
            if (doctor == null || !doctor.optString("doctor_gid").equals(r.params.optString("user_gid"))) {
                return BackEnd.answer("306", "账号在其他设备登录");
            }
            return BackEnd.answer("200", "").put("direct_expert_flag", doctor.optString("direct_expert_flag"))
                    .put("diag_flag", doctor.optString("diag_flag"));
        });
        b.route("/doctor/appInfo", r -> {
            JSONObject app = b.data.getJSONObject("app");
            return BackEnd.answer("200", "").put("version_num", app.getString("version_num"))
                    .put("url", b.host() + "/doctor/files/radida.apk");
        });
        b.route("/doctor/files/radida.apk", r -> new byte[b.data.getJSONObject("app").getInt("apk_size")]);
        b.route("/api/checkUsername", r -> b.find("doctors", "username", r.params.optString("username")) != null
                ? BackEnd.answer("401", "该用户名已被注册") : BackEnd.answer("200", ""));
        b.route("/api/sendAuthCode", r -> {
            String phone = r.params.optString("phone");
            String type = r.params.optString("type");
            boolean taken = b.find("doctors", "phone", phone) != null;
            // type "1": 找回密码，手机号须已注册；其他（"0" 注册）：手机号须未注册
            if ("1".equals(type) != taken) {
                return BackEnd.answer("202", taken ? "该手机号已注册" : "该手机号未注册");
            }
            String code = String.format("%06d", new Random().nextInt(1000000));
            b.list("auth_codes").put(new JSONObject().put("phone", phone).put("type", type).put("code", code));
            return BackEnd.answer("200", "验证码已发送");
        });
        b.route("/api/resetPassword", r -> {
            JSONObject doctor = b.find("doctors", "phone", r.params.optString("phone"));
            if (doctor == null) {
                return BackEnd.answer("202", "该手机号未注册");
            }
            if (!useCode(b, r, "1")) {
                return BackEnd.answer("203", "验证码错误");
            }
            doctor.put("password", r.params.optString("new_password"));
            return BackEnd.answer("200", "修改成功");
        });
        b.route("/api/register", r -> {
            String phone = r.params.optString("phone");
            if (b.find("doctors", "username", r.params.optString("username")) != null) {
                return BackEnd.answer("401", "该用户名已被注册");
            }
            if (b.find("doctors", "phone", phone) != null) {
                return BackEnd.answer("202", "该手机号已注册");
            }
            if (!useCode(b, r, "0")) {
                return BackEnd.answer("203", "验证码错误");
            }
            JSONArray doctors = b.list("doctors");
            int n = doctors.length() + 1;
            String gid = String.format("D%04d", n);
            doctors.put(new JSONObject().put("username", r.params.optString("username"))
                    .put("password", r.params.optString("password")).put("phone", phone).put("sid", "")
                    .put("doctor_gid", gid).put("real_name", "")
                    .put("direct_expert_flag", "0").put("diag_flag", "0"));
            // the new doctor's profile: its number now, the rest with verification
            b.list("profiles").put(new JSONObject().put("doctor_gid", gid).put("number", String.valueOf(100000 + n)));
            return BackEnd.answer("200", "注册成功");
        });
        b.route("/doctor/changePsw", r -> {
            JSONObject doctor = b.find("doctors", "doctor_gid", r.params.optString("user_gid"));
            if (doctor == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            if (!doctor.optString("password").equals(r.params.optString("old_pwd"))) {
                return BackEnd.answer("203", "原密码错误");
            }
            doctor.put("password", r.params.optString("new_pwd"));
            return BackEnd.answer("200", "修改成功");
        });
        b.route("/doctor/logout", r -> {
            JSONObject doctor = b.doctor(r);
            if (doctor == null) {
                return BackEnd.answer("202", "未登录");
            }
            doctor.put("sid", "");
            return BackEnd.answer("200", "退出成功");
        });
        b.route("/doctor/feedback", r -> {
            if (b.find("doctors", "doctor_gid", r.params.optString("user_gid")) == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            if (r.params.optString("content").isEmpty()) {
                return BackEnd.answer("204", "反馈内容为空");
            }
            b.list("feedbacks").put(new JSONObject().put("user_gid", r.params.optString("user_gid"))
                    .put("content", r.params.optString("content"))
                    .put("contact_way", r.params.optString("contact_way")));
            return BackEnd.answer("200", "发送成功");
        });
    }

    /** the phone's code of this type is right: it is used up */
    private static boolean useCode(BackEnd b, BackEnd.Request r, String type) throws Exception {
        JSONArray codes = b.list("auth_codes");
        for (int i = 0; i < codes.length(); i++) {
            JSONObject c = codes.getJSONObject(i);
            if (c.getString("phone").equals(r.params.optString("phone")) && c.getString("type").equals(type)
                    && c.getString("code").equals(r.params.optString("verification_code"))) {
                codes.remove(i);
                return true;
            }
        }
        return false;
    }
}
