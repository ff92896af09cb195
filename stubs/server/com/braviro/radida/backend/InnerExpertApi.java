// Stand-in back end: inner-expert consultations (lists, detail, opinion) and opinions written on PACS studies.
package com.braviro.radida.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class InnerExpertApi {

    public static void register(final BackEnd b) {
        // 会诊列表：登录医生的会诊，type "0" 待会诊 / "1" 已会诊
        b.route("/api/innerExpertList", r -> {
            JSONObject doctor = b.doctor(r);
            if (doctor == null || !doctor.getString("doctor_gid").equals(r.params.optString("user_gid"))) {
                return BackEnd.answer("202", "登录已失效");
            }
            JSONArray mine = new JSONArray();
            JSONArray all = b.list("inner_cases");
            for (int i = 0; i < all.length(); i++) {
                JSONObject c = all.getJSONObject(i);
                if (c.getString("expert_gid").equals(doctor.getString("doctor_gid"))
                        && c.getString("state").equals(r.params.optString("type"))) {
                    mine.put(c);
                }
            }
            return BackEnd.pageOf(mine, r);
        });
        b.route("/api/innerDetail", r -> {
            JSONObject c = mine(b, r);
            if (c == null) {
                return BackEnd.answer("201", "会诊不存在");
            }
            JSONObject answer = new JSONObject(c.toString()).put("code", "200");
            JSONArray images = new JSONArray();
            for (int i = 0; i < c.getJSONArray("images").length(); i++) {
                images.put(new JSONObject().put("url", b.host() + c.getJSONArray("images").getString(i)));
            }
            return answer.put("images", images);
        });
        b.route("/api/innerImage", r -> {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
        // 提交会诊意见：存下意见，会诊转为已会诊
        b.route("/api/submitOpinion", r -> {
            JSONObject doctor = b.doctor(r);
            if (doctor == null) {
                return BackEnd.answer("202", "登录已失效");
            }
            JSONObject c = mine(b, r);
            if (c == null) {
                return BackEnd.answer("203", "会诊不存在");
            }
            if (!c.getString("state").equals("0")) {
                return BackEnd.answer("204", "该会诊已完成");
            }
            if (r.params.optString("guestExpert_option").trim().isEmpty()) {
                return BackEnd.answer("205", "请填写诊断意见");
            }
            JSONObject profile = b.find("profiles", "doctor_gid", doctor.getString("doctor_gid"));
            c.put("opinion", r.params.getString("guestExpert_option")).put("state", "1")
                    .put("ass_name", doctor.getString("real_name"))
                    .put("ass_hospital", profile == null ? "" : profile.optString("ins_name"))
                    .put("ass_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            return BackEnd.answer("200", "提交成功");
        });
        // 检查的会诊意见：存到该检查下
        b.route("/api/opinion", r -> {
            JSONObject p = r.params;
            JSONObject doctor = b.find("doctors", "doctor_gid", p.optString("user_gid"));
            if (doctor == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            if (b.find("pacs_studies", "study_gid", p.optString("study_gid")) == null) {
                return BackEnd.answer("203", "检查不存在");
            }
            if (p.optString("study_desc").trim().isEmpty() || p.optString("consultation_desc").trim().isEmpty()) {
                return BackEnd.answer("204", "请填写检查所见和咨询意见");
            }
            JSONObject profile = b.find("profiles", "doctor_gid", doctor.getString("doctor_gid"));
            String name = p.optString("user_name");
            b.list("study_opinions").put(new JSONObject().put("study_gid", p.getString("study_gid"))
                    .put("part_gids", p.optString("part_gids")).put("part_names", p.optString("part_names"))
                    .put("user_gid", doctor.getString("doctor_gid"))
                    .put("doc_name", name.isEmpty() ? doctor.getString("real_name") : name)
                    .put("doc_position", profile == null ? "-1" : profile.optString("title_id", "-1"))
                    .put("doc_hospital", profile == null ? "" : profile.optString("ins_name"))
                    .put("study_desc", p.getString("study_desc")).put("consultation_desc", p.getString("consultation_desc"))
                    .put("commit_date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
            return BackEnd.answer("200", "提交成功");
        });
        b.route("/api/historyOpinion", r -> {
            JSONArray list = new JSONArray();
            JSONArray all = b.list("study_opinions");
            for (int i = 0; i < all.length(); i++) {
                JSONObject o = all.getJSONObject(i);
                if (o.getString("study_gid").equals(r.params.optString("study_gid"))
                        && o.getString("part_gids").equals(r.params.optString("part_gids"))) {
                    list.put(o);
                }
            }
            return list.length() == 0 ? BackEnd.answer("201", "暂无历史意见") : BackEnd.answer("200", "").put("list", list);
        });
    }

    /** the session's consultation named by refRequest_gid, or null */
    private static JSONObject mine(BackEnd b, BackEnd.Request r) throws Exception {
        JSONObject doctor = b.doctor(r);
        JSONObject c = b.find("inner_cases", "refRequest_gid", r.params.optString("refRequest_gid"));
        return doctor == null || c == null || !c.getString("expert_gid").equals(doctor.getString("doctor_gid")) ? null : c;
    }

}
