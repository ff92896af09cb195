// Stand-in back end: association cases (lists, details, remarks, extra material, submitting a case) and media.
package com.braviro.radida.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

public class AssociationApi {

    public static void register(final BackEnd b) {
        // 列表：user_gid 的病例，type "0" 待处理 / "1" 已完成，按 page、count 分页
        b.route("/doctor/associationList", r -> {
            String gid = r.params.optString("user_gid");
            if (b.find("doctors", "doctor_gid", gid) == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            JSONArray all = new JSONArray();
            JSONArray cases = b.list("association_cases");
            for (int i = 0; i < cases.length(); i++) {
                JSONObject c = cases.getJSONObject(i);
                if (gid.equals(c.optString("doctor_gid")) && r.params.optString("type").equals(c.optString("state"))) {
                    all.put(new JSONObject(c, new String[]{"request_code", "contact_real_name", "contact_gender",
                            "contact_age", "create_date", "create_time"}));
                }
            }
            return BackEnd.page(all, r);
        });
        b.route("/doctor/associationInfo", r -> {
            JSONObject c = b.find("association_cases", "request_code", r.params.optString("request_code"));
            if (c == null) {
                return BackEnd.answer("202", "病例不存在");
            }
            JSONObject answer = BackEnd.answer("200", "");
            for (String key : new String[]{"request_code", "contact_real_name", "contact_gender", "contact_age",
                    "pat_desc", "remark"}) {
                answer.put(key, c.optString(key));
            }
            JSONObject doctor = b.find("doctors", "doctor_gid", c.optString("doctor_gid"));
            JSONObject title = b.find("association_doctors", "doctor_gid", c.optString("doctor_gid"));
            return answer.put("doctor_user_real_name", doctor == null ? "" : doctor.optString("real_name"))
                    .put("doctor_title_name", title == null ? "" : title.optString("title_name"))
                    .put("doctor_ins_name", title == null ? "" : title.optString("ins_name"));
        });
        b.route("/doctor/submitRemark", r -> {
            JSONObject c = pending(b, r.params.optString("request_code"));
            if (c == null) {
                return BackEnd.answer("202", "病例不存在或已提交");
            }
            c.put("pat_desc", r.params.optString("pat_desc")).put("remark", r.params.optString("remark"));
            return BackEnd.answer("200", "保存成功");
        });
        // 已完成病例随病例提交的资料
        b.route("/doctor/getExtras/", r -> {
            String code = r.params.optString("request_code");
            if (b.find("association_cases", "request_code", code) == null) {
                return BackEnd.answer("202", "病例不存在");
            }
            return BackEnd.answer("200", "").put("list", extras(b, code, null, true));
        });
        // 患者档案资料（source "0"）
        b.route("/api/extraList", r -> {
            JSONArray list = extras(b, r.params.optString("request_code"), r.params.optString("source"), false);
            return list.length() == 0 ? BackEnd.answer("201", "暂无资料") : BackEnd.answer("200", "").put("list", list);
        });
        // 提交病例：选中的患者资料、医生上传的图片（attach_img0..n）、病史和备注；病例转为已完成
        b.route("/api/submitInfo", r -> {
            JSONObject c = pending(b, r.params.optString("request_code"));
            if (c == null) {
                return BackEnd.answer("202", "病例不存在或已提交");
            }
            List<String> chosen = Arrays.asList(r.params.optString("filtered_attach").split(","));
            JSONArray all = b.list("association_extras");
            for (int i = 0; i < all.length(); i++) {
                JSONObject e = all.getJSONObject(i);
                if (e.optString("request_code").equals(c.optString("request_code"))
                        && chosen.contains(path(b, e, false))) {
                    e.put("attached", true);
                }
            }
            for (Map.Entry<String, byte[]> f : new TreeMap<>(r.files).entrySet()) {
                if (f.getKey().startsWith("attach_img")) {
                    all.put(new JSONObject().put("id", "U" + all.length()).put("request_code", c.optString("request_code"))
                            .put("source", "1").put("attached", true)
                            .put("data", Base64.getEncoder().encodeToString(f.getValue())));
                }
            }
            c.put("pat_desc", r.params.optString("pat_desc")).put("remark", r.params.optString("remark")).put("state", "1");
            return BackEnd.answer("200", "上传成功");
        });
        b.route("/doctor/files/extra", r -> {
            JSONObject e = b.find("association_extras", "id", r.fields.get("id"));
            if (e == null) {
                return BackEnd.answer("202", "文件不存在");
            }
            return e.has("data") ? Base64.getDecoder().decode(e.getString("data")) : image(e.optString("id"));
        });
        b.route("/api/mediaInfo", r -> {
            JSONObject m = b.find("media", "media_gid", r.fields.get("media_gid"));
            return m == null || m.optInt("images") == 0 ? BackEnd.answer("201", "暂无影像") : BackEnd.answer("200", "");
        });
        // 影像浏览页：dataid 为 Base64 的影像编号，签名须与时间戳和编号相符
        b.route("/Viewer/Index", r -> {
            String gid = new String(Base64.getDecoder().decode(r.fields.getOrDefault("dataid", "")), StandardCharsets.UTF_8);
            JSONObject m = b.find("media", "media_gid", gid);
            String sign = md5("examplevendor" + r.fields.get("expires") + gid + "VIEWER_SIGN_SECRET");
            if (m == null || !sign.equals(r.fields.get("signature"))) {
                return BackEnd.answer("403", "签名无效");
            }
            return ("<html><body><h3>" + gid + "</h3><p>" + m.optInt("images") + "</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
        });
    }

    private static JSONObject pending(BackEnd b, String code) {
        JSONObject c = b.find("association_cases", "request_code", code);
        return c != null && "0".equals(c.optString("state")) ? c : null;
    }

    /** a case's extras: of one source, or (attachedOnly) those submitted with the case */
    private static JSONArray extras(BackEnd b, String code, String source, boolean attachedOnly) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray all = b.list("association_extras");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.optString("request_code").equals(code) && (source == null || source.equals(e.optString("source")))
                    && (!attachedOnly || e.optBoolean("attached"))) {
                list.put(new JSONObject().put("file_path_thumb", path(b, e, true)).put("file_path", path(b, e, false)));
            }
        }
        return list;
    }

    private static String path(BackEnd b, JSONObject e, boolean thumb) {
        return b.host() + "/doctor/files/extra?id=" + e.optString("id") + (thumb ? "&size=thumb" : "");
    }

    /** a small picture for a seeded file */
    private static byte[] image(String id) throws Exception {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                img.setRGB(x, y, id.hashCode() & 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
