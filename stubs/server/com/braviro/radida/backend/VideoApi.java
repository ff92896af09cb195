// Stand-in back end: the video side of a case — the patient's number on the video server, the reminders sent to the
// patient before a call (stored per case), and the end of each call.
package com.braviro.radida.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoApi {

    public static void register(final BackEnd b) {
        // the patient's video number from the case; "-1" while the patient is offline
        b.route("/api/getPatientVid", r -> {
            JSONObject c = b.find("seedoctor_cases", "request_gid", r.params.optString("request_gid"));
            if (c == null) {
                return BackEnd.answer("201", "病例不存在");
            }
            return BackEnd.answer("200", "").put("pat_vid", c.optString("patient_vid", "-1"))
                    .put("patient_user_head_img", b.host() + "/doctor/casePhoto?gid=" + c.getString("request_gid") + "&n=0");
        });
        b.route("/api/sendVideoRemind", r -> {
            JSONObject c = b.find("seedoctor_cases", "request_code", r.params.optString("request_code"));
            if (c == null || !c.optString("patient_phone").equals(r.params.optString("phone"))) {
                return BackEnd.answer("202", "病例不存在");
            }
            if (r.params.optString("time").isEmpty()) {
                return BackEnd.answer("203", "请选择提醒时间");
            }
            b.list("video_reminds").put(new JSONObject().put("request_code", c.getString("request_code"))
                    .put("phone", c.getString("patient_phone")).put("expert_gid", c.getString("doctor_gid"))
                    .put("time", r.params.getString("time")).put("date", now()));
            return BackEnd.answer("200", "提醒已发出");
        });
        // the doctor's last reminder to this phone
        b.route("/api/getVideoRemindTime", r -> {
            JSONArray reminds = b.list("video_reminds");
            for (int i = reminds.length() - 1; i >= 0; i--) {
                JSONObject o = reminds.getJSONObject(i);
                if (o.getString("phone").equals(r.params.optString("send_msg_phone"))
                        && o.getString("expert_gid").equals(r.params.optString("expert_gid"))) {
                    return BackEnd.answer("200", "").put("date", o.getString("date")).put("time", o.getString("time"));
                }
            }
            return BackEnd.answer("201", "未发送过提醒");
        });
        b.route("/doctor/endVideo", r -> {
            JSONObject c = b.find("seedoctor_cases", "request_gid", r.params.optString("request_gid"));
            if (c == null) {
                return BackEnd.answer("201", "病例不存在");
            }
            b.list("video_calls").put(new JSONObject().put("request_gid", c.getString("request_gid")).put("end_time", now()));
            return BackEnd.answer("200", "");
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
