// Stand-in back end: login, session, permissions and the app's version.
package com.braviro.radida.backend;

import org.json.JSONObject;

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
    }
}
