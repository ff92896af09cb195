// Stand-in back end: hospitals and their exam types, exam orders, PACS studies.
package com.braviro.radida.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class OrderApi {

    public static void register(final BackEnd b) {
        b.route("/api/hospitalList", r -> {
            String gid = r.params.optString("user_gid");
            if (b.find("doctors", "doctor_gid", gid) == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            JSONArray list = new JSONArray();
            JSONArray binds = b.list("hospital_binds");
            for (int i = 0; i < binds.length(); i++) {
                JSONObject bind = binds.getJSONObject(i);
                if (gid.equals(bind.getString("user_gid"))) {
                    JSONObject h = new JSONObject(b.find("hospitals", "ins_gid", bind.getString("ins_gid")).toString());
                    list.put(h.put("ins_logo_path", b.host() + h.getString("ins_logo_path")));
                }
            }
            return list.length() == 0 ? BackEnd.answer("201", "暂无医院") : BackEnd.answer("200", "").put("list", list);
        });
        b.route("/api/hospitalLogo", r -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        });
        b.route("/api/hospitalInfo", r -> {
            JSONObject h = b.find("hospitals", "ins_code", r.params.optString("ins_code"));
            return h == null ? BackEnd.answer("201", "未查到医院") : BackEnd.answer("200", "").put("ins_gid", h.getString("ins_gid"));
        });
        b.route("/api/addHospital", r -> {
            JSONObject doctor = b.doctor(r);
            if (doctor == null || !doctor.getString("doctor_gid").equals(r.params.optString("user_gid"))) {
                return BackEnd.answer("202", "登录已失效");
            }
            String insGid = r.params.optString("ins_gid");
            if (b.find("hospitals", "ins_gid", insGid) == null) {
                return BackEnd.answer("203", "医院不存在");
            }
            if (bound(b, doctor.getString("doctor_gid"), insGid)) {
                return BackEnd.answer("204", "已添加该医院");
            }
            b.list("hospital_binds").put(new JSONObject().put("user_gid", doctor.getString("doctor_gid")).put("ins_gid", insGid));
            return BackEnd.answer("200", "添加成功");
        });
        b.route("/api/modalityList", r -> {
            JSONArray list = new JSONArray();
            JSONArray all = b.list("modalities");
            for (int i = 0; i < all.length(); i++) {
                if (all.getJSONObject(i).getString("ins_gid").equals(r.params.optString("ins_gid"))) {
                    list.put(all.getJSONObject(i));
                }
            }
            return list.length() == 0 ? BackEnd.answer("201", "暂无检查类型") : BackEnd.answer("200", "").put("list", list);
        });
        b.route("/api/commitOrder", r -> {
            JSONObject doctor = b.doctor(r);
            if (doctor == null || !doctor.getString("doctor_gid").equals(r.params.optString("user_gid"))) {
                return BackEnd.answer("202", "登录已失效");
            }
            JSONObject p = r.params;
            String[] required = {"ins_gid", "modality_gid", "study_time", "pat_name", "pat_gender", "pat_age", "pat_phone"};
            for (String key : required) {
                if (p.optString(key).isEmpty()) {
                    return BackEnd.answer("203", "请将信息填写完整");
                }
            }
            JSONObject modality = b.find("modalities", "modality_gid", p.getString("modality_gid"));
            if (!bound(b, doctor.getString("doctor_gid"), p.getString("ins_gid"))
                    || modality == null || !modality.getString("ins_gid").equals(p.getString("ins_gid"))) {
                return BackEnd.answer("204", "检查类型与医院不符");
            }
            JSONArray orders = b.list("orders");
            JSONObject order = new JSONObject(p.toString()).put("user_gid", doctor.getString("doctor_gid"));
            order.remove("sid");
            order.put("request_code", String.format("YY%04d", orders.length() + 1))
                    .put("ins_name", b.find("hospitals", "ins_gid", p.getString("ins_gid")).getString("ins_name"))
                    .put("modality_name", modality.getString("modality_name"))
                    .put("apply_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .put("doc_name", doctor.optString("real_name")).put("doc_phone", doctor.optString("phone"));
            orders.put(order);
            return BackEnd.answer("200", "提交成功").put("request_code", order.getString("request_code"));
        });
        b.route("/api/orderList", r -> {
            JSONObject doctor = b.doctor(r);
            if (doctor == null || !doctor.getString("doctor_gid").equals(r.params.optString("user_gid"))) {
                return BackEnd.answer("202", "登录已失效");
            }
            String insGid = r.params.optString("ins_gid");
            JSONArray mine = new JSONArray();
            JSONArray all = b.list("orders");
            // newest first
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject o = all.getJSONObject(i);
                if (o.getString("user_gid").equals(doctor.getString("doctor_gid"))
                        && (insGid.isEmpty() || insGid.equals(o.getString("ins_gid")))) {
                    mine.put(o);
                }
            }
            return BackEnd.pageOf(mine, r);
        });
        b.route("/api/orderDetail", r -> {
            JSONObject doctor = b.doctor(r);
            if (doctor == null) {
                return BackEnd.answer("202", "登录已失效");
            }
            JSONObject order = b.find("orders", "request_code", r.params.optString("request_code"));
            if (order == null || !order.getString("user_gid").equals(doctor.getString("doctor_gid"))) {
                return BackEnd.answer("201", "未找到预约");
            }
            return BackEnd.answer("200", "").put("detail", order);
        });
        b.route("/api/handPacsList", r -> {
            String gid = r.params.optString("user_gid");
            if (b.find("doctors", "doctor_gid", gid) == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            JSONObject p = r.params;
            JSONArray found = new JSONArray();
            JSONArray all = b.list("pacs_studies");
            for (int i = 0; i < all.length(); i++) {
                JSONObject s = all.getJSONObject(i);
                if (s.getString("user_gid").equals(gid) && s.getString("pat_name").contains(p.optString("pat_name"))
                        && matches(s, p, "tel") && matches(s, p, "study_code") && matches(s, p, "pat_code")) {
                    found.put(s);
                }
            }
            return BackEnd.pageOf(found, r);
        });
    }

    private static boolean bound(BackEnd b, String userGid, String insGid) throws Exception {
        JSONArray binds = b.list("hospital_binds");
        for (int i = 0; i < binds.length(); i++) {
            JSONObject bind = binds.getJSONObject(i);
            if (bind.getString("user_gid").equals(userGid) && bind.getString("ins_gid").equals(insGid)) {
                return true;
            }
        }
        return false;
    }

    /** an empty criterion matches everything */
    private static boolean matches(JSONObject row, JSONObject params, String key) {
        String want = params.optString(key);
        return want.isEmpty() || want.equals(row.optString(key));
    }
}
