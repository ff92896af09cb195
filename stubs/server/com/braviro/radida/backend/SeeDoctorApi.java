// Stand-in back end: the see-doctor cases (pending and finished lists, case info, report, rejection), their photos,
// and the PACS report page that ReportActivity shows.
package com.braviro.radida.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

public class SeeDoctorApi {
    /** the fields of a case that the lists show */
    private static final String[] LIST_FIELDS = {"id", "request_gid", "request_code", "request_type", "patient_name",
            "patient_gender", "patient_age", "kinds", "request_date", "end_time"};
    private static final String[] INFO_FIELDS = {"request_code", "patient_name", "patient_gender", "patient_age",
            "patient_phone", "patient_vid", "association_name", "medical_history", "remark"};
    private static final String[] REPORT_FIELDS = {"request_code", "patient_name", "patient_gender", "patient_age",
            "patient_phone", "diag_user_real_name", "report_opinion", "assess_date", "assess_score", "assess_content"};
    private static final String TIME = "yyyy-MM-dd HH:mm";

    public static void register(final BackEnd b) {
        // status "0" pending, "1" finished (report written), "2" rejected
        b.route("/doctor/seeDoctorList", r -> {
            String gid = r.params.optString("doctor_gid");
            if (b.find("doctors", "doctor_gid", gid) == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            String status = r.params.optString("request_status");
            List<JSONObject> all = new ArrayList<>();
            JSONArray cases = b.list("seedoctor_cases");
            for (int i = 0; i < cases.length(); i++) {
                JSONObject c = cases.getJSONObject(i);
                if (c.optString("doctor_gid").equals(gid) && c.optString("status").equals(status)) {
                    all.add(c);
                }
            }
            // pending: oldest request first; finished: latest report first
            all.sort((x, y) -> status.equals("1") ? y.optString("end_time").compareTo(x.optString("end_time"))
                    : x.optString("request_date").compareTo(y.optString("request_date")));
            JSONArray items = new JSONArray();
            long now = System.currentTimeMillis();
            for (JSONObject c : all) {
                long expire = new SimpleDateFormat(TIME).parse(c.optString("expire_time", "1970-01-01 00:00")).getTime();
                items.put(copy(c, LIST_FIELDS).put("residue_time", String.valueOf(status.equals("0") ? Math.max(0, expire - now) : 0)));
            }
            return BackEnd.page(items, r);
        });
        b.route("/doctor/seeDocIllnessPending", r -> {
            JSONObject c = b.find("seedoctor_cases", "request_gid", r.params.optString("request_gid"));
            if (c == null) {
                return BackEnd.answer("201", "病例不存在");
            }
            String gid = c.getString("request_gid");
            String photo = b.host() + "/doctor/casePhoto?gid=" + gid + "&n=";
            JSONArray extras = new JSONArray();
            JSONArray thumbs = new JSONArray();
            for (int i = 1; i <= c.optInt("extras"); i++) {
                extras.put(photo + i);
                thumbs.put(photo + i + "&thumb=1");
            }
            return copy(c, INFO_FIELDS).put("code", "200").put("request_id", c.getString("request_code"))
                    .put("patient_img", photo + "0").put("extras", extras).put("extras_thumb", thumbs);
        });
        b.route("/doctor/submitReport", r -> {
            JSONObject c = b.find("seedoctor_cases", "request_gid", r.params.optString("request_gid"));
            if (c == null || !c.optString("status").equals("0")) {
                return BackEnd.answer("202", "病例不存在或已处理");
            }
            if (r.params.optString("report_opinion").trim().isEmpty()) {
                return BackEnd.answer("203", "提交内容不能为空");
            }
            JSONObject doctor = b.find("doctors", "doctor_gid", c.optString("doctor_gid"));
            c.put("status", "1").put("report_opinion", r.params.getString("report_opinion"))
                    .put("end_time", new SimpleDateFormat(TIME).format(new Date()))
                    .put("diag_user_real_name", doctor == null ? "" : doctor.optString("real_name"));
            return BackEnd.answer("200", "提交成功");
        });
        b.route("/doctor/rejectCase", r -> {
            JSONObject c = b.find("seedoctor_cases", "request_gid", r.params.optString("request_gid"));
            if (c == null || !c.optString("status").equals("0")) {
                return BackEnd.answer("202", "病例不存在或已处理");
            }
            if (r.params.optString("refuse_reason").trim().isEmpty()) {
                return BackEnd.answer("203", "请输入驳回理由");
            }
            c.put("status", "2").put("refuse_reason", r.params.getString("refuse_reason"));
            return BackEnd.answer("200", "驳回成功");
        });
        b.route("/doctor/getReport", r -> {
            JSONObject c = b.find("seedoctor_cases", "request_gid", r.params.optString("request_gid"));
            if (c == null || !c.optString("status").equals("1")) {
                return BackEnd.answer("201", "暂无报告");
            }
            return copy(c, REPORT_FIELDS).put("code", "200").put("assesser_head_img", c.optString("assess_score")
                    .isEmpty() ? "" : b.host() + "/doctor/casePhoto?gid=" + c.getString("request_gid") + "&n=0");
        });
        // a solid image for each photo of a case, its colour from the photo's name
        b.route("/doctor/casePhoto", r -> {
            if (b.find("seedoctor_cases", "request_gid", r.fields.get("gid")) == null) {
                return BackEnd.answer("201", "没有图片");
            }
            int size = r.fields.containsKey("thumb") ? 80 : 400;
            BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color((r.fields.get("gid") + r.fields.get("n")).hashCode() & 0xffffff));
            g.fillRect(0, 0, size, size);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
        // the report page reads the study and part from its address (#/report/<study_gid>/<part_gid>)
        b.route("/call/index.html", r -> ("<html><head><meta charset='utf-8'></head><body><h3>检查报告</h3>"
                + "<div id='r'></div><script>var p=location.hash.split('/');"
                + "fetch('/call/report?study_gid='+p[2]+'&part_gid='+p[3]).then(function(x){return x.json()})"
                + ".then(function(j){document.getElementById('r').innerText=j.code=='200'?"
                + "[j.pat_name,j.check_part,j.study_date,'检查所见：'+j.study_desc,'诊断意见：'+j.diagnosis].join('\\n')"
                + ":j.info})</script></body></html>").getBytes("UTF-8"));
        b.route("/call/report", r -> {
            String study = r.fields.get("study_gid");
            String part = r.fields.get("part_gid");
            JSONObject s = b.find("pacs_studies", "study_gid", study);
            JSONObject report = null;
            JSONArray reports = b.list("pacs_reports");
            for (int i = 0; reports != null && i < reports.length(); i++) {
                JSONObject o = reports.getJSONObject(i);
                if (o.optString("study_gid").equals(study) && o.optString("part_gid").equals(part)) {
                    report = o;
                }
            }
            if (s == null || report == null) {
                return BackEnd.answer("201", "暂无报告");
            }
            return copy(s, new String[]{"pat_name", "check_part", "study_date"}).put("code", "200")
                    .put("study_desc", report.optString("study_desc")).put("diagnosis", report.optString("diagnosis"));
        });
    }

    private static JSONObject copy(JSONObject from, String[] fields) throws org.json.JSONException {
        JSONObject to = new JSONObject();
        for (String f : fields) {
            to.put(f, from.optString(f));
        }
        return to;
    }
}
