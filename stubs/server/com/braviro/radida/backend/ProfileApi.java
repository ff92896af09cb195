// Stand-in back end: the doctor's profile and verification, card and QR codes, wallet, and applying for rights.
package com.braviro.radida.backend;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

public class ProfileApi {
    /** the verification fields the app submits, kept in the doctor's profile */
    private static final String[] APPROVE_FIELDS = {"real_name", "gender", "city_id", "ins_name", "department_name",
            "title_id", "tel", "position", "field", "description", "practice_code", "qual_code", "identity_num"};

    public static void register(final BackEnd b) {
        b.route("/doctor/userInfo", r -> {
            JSONObject p = profile(b, r);
            if (p == null) {
                return BackEnd.answer("306", "账号在其他设备登录");
            }
            JSONObject a = BackEnd.answer("200", "");
            for (String f : APPROVE_FIELDS) {
                a.put(f, p.optString(f));
            }
            JSONObject title = b.find("professionals", "id", p.optString("title_id"));
            JSONObject city = b.find("cities", "city_id", p.optString("city_id"));
            String image = b.host() + "/doctor/image?gid=" + p.getString("doctor_gid") + "&kind=";
            return a.put("number", p.optString("number")).put("approve_gid", p.optString("approve_gid"))
                    .put("approve_state", p.optString("approve_state"))
                    .put("title_name", title == null ? "" : title.optString("name"))
                    .put("city_name", city == null ? "" : city.optString("city_name"))
                    .put("head_img", p.has("photo") ? image + "photo" : "")
                    .put("prove_img", p.has("prove_img") ? image + "prove_img" : "");
        });
        b.route("/doctor/image", r -> {
            JSONObject p = b.find("profiles", "doctor_gid", r.fields.get("gid"));
            String kind = r.fields.get("kind");
            if (p == null || kind == null || !p.has(kind)) {
                return BackEnd.answer("201", "没有图片");
            }
            return Base64.getDecoder().decode(p.getString(kind));
        });
        b.route("/doctor/getProfessional", r -> BackEnd.answer("200", "").put("list", b.list("professionals")));
        b.route("/doctor/getProvinceList", r -> BackEnd.answer("200", "").put("list", b.list("provinces")));
        b.route("/doctor/getCityList", r -> {
            JSONArray cities = new JSONArray();
            for (JSONObject c : where(b.list("cities"), "pid", r.params.optString("pid"))) {
                cities.put(c);
            }
            return BackEnd.answer("200", "").put("list", cities);
        });
        b.route("/doctor/approve", r -> {
            JSONObject p = profile(b, r);
            if (p == null) {
                return BackEnd.answer("306", "账号在其他设备登录");
            }
            for (String f : APPROVE_FIELDS) {
                p.put(f, r.params.optString(f));
            }
            for (String file : new String[]{"photo", "prove_img"}) {
                if (r.files.containsKey(file)) {
                    p.put(file, Base64.getEncoder().encodeToString(r.files.get(file)));
                }
            }
            if (p.optString("approve_gid").isEmpty()) {
                p.put("approve_gid", "A" + p.getString("doctor_gid"));
            }
            p.put("approve_state", "0");
            return BackEnd.answer("200", "提交成功");
        });
        b.route("/doctor/shareCard", r -> {
            StringBuilder page = new StringBuilder("<html><body>");
            for (String f : new String[]{"doctor_real_name", "doctor_title_name", "doctor_ins_name", "number"}) {
                page.append("<p>").append(r.params.optString(f).replace("&", "&amp;").replace("<", "&lt;")).append("</p>");
            }
            return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
        b.route("/doctor/qrcode", r -> {
            JSONObject p = b.find("profiles", "doctor_gid", r.params.optString("expert_gid"));
            if (p == null) {
                return BackEnd.answer("202", "医生不存在");
            }
            JSONObject card = new JSONObject().put("doctor_real_name", p.optString("real_name"))
                    .put("doctor_ins_name", p.optString("ins_name")).put("number", p.optString("number"));
            String url = b.host() + "/doctor/shareCard?params="
                    + Base64.getEncoder().encodeToString(card.toString().getBytes(StandardCharsets.UTF_8));
            return BackEnd.answer("200", "").put("qrcode", Base64.getEncoder().encodeToString(qr(url, 300)));
        });
        b.route("/qrcode", r -> {
            if (b.find("doctors", "doctor_gid", r.fields.get("uid")) == null) {
                return BackEnd.answer("202", "医生不存在");
            }
            // the size the app shows it at
            return qr(b.host() + "/wechat/bind?uid=" + r.fields.get("uid"), 500);
        });
        b.route("/doctor/myWallet", r -> {
            JSONObject d = session(b, r);
            if (d == null) {
                return BackEnd.answer("306", "账号在其他设备登录");
            }
            String month = LocalDate.now().toString().substring(0, 7);
            double monthIncome = 0, total = 0, balance = 0;
            for (JSONObject rec : where(b.list("wallet_records"), "doctor_gid", d.getString("doctor_gid"))) {
                double count = rec.getDouble("count");
                String io = rec.getString("type_IO");
                if (io.equals("0")) {
                    total += count;
                    monthIncome += rec.getString("date").startsWith(month) ? count : 0;
                }
                balance += io.equals("1") ? -count : count;
            }
            return BackEnd.answer("200", "").put("month_income", String.format("%.2f", monthIncome))
                    .put("account_balance", String.format("%.2f", balance))
                    .put("total_income", String.format("%.2f", total))
                    .put("current_month", LocalDate.now().getMonthValue() + "月");
        });
        b.route("/doctor/record", r -> {
            JSONObject d = session(b, r);
            if (d == null) {
                return BackEnd.answer("306", "账号在其他设备登录");
            }
            List<JSONObject> all = where(b.list("wallet_records"), "doctor_gid", d.getString("doctor_gid"));
            if (all.isEmpty()) {
                return BackEnd.answer("201", "暂无记录");
            }
            all.sort((x, y) -> y.optString("date").compareTo(x.optString("date")));
            return BackEnd.page(new JSONArray(all), r);
        });
        b.route("/api/applyState", r -> {
            JSONObject d = b.find("doctors", "doctor_gid", r.params.optString("doctor_gid"));
            if (d == null) {
                return BackEnd.answer("202", "医生不存在");
            }
            return BackEnd.answer("200", "").put("expert_applicationstate", applyState(b, d, "1"))
                    .put("diag_applicationstate", applyState(b, d, "2"));
        });
        b.route("/api/apply", r -> {
            JSONObject d = b.find("doctors", "doctor_gid", r.params.optString("doctor_gid"));
            if (d == null) {
                return BackEnd.answer("202", "医生不存在");
            }
            String[] types = r.params.optString("applacation_type").split(",");
            for (String type : types) {
                if (!type.equals("1") && !type.equals("2")) {
                    return BackEnd.answer("203", "申请类型错误");
                }
                if (applyState(b, d, type).equals("1")) {
                    return BackEnd.answer("1901", "已经拥有相应权限");
                }
            }
            for (String type : types) {
                b.list("applications").put(new JSONObject().put("doctor_gid", d.getString("doctor_gid"))
                        .put("type", type).put("state", "0"));
            }
            return BackEnd.answer("200", "申请已提交");
        });
    }

    /** the doctor of the session, when the request names that doctor's gid too */
    private static JSONObject session(BackEnd b, BackEnd.Request r) {
        JSONObject d = b.doctor(r);
        return d != null && d.optString("doctor_gid").equals(r.params.optString("user_gid")) ? d : null;
    }

    private static JSONObject profile(BackEnd b, BackEnd.Request r) {
        JSONObject d = session(b, r);
        return d == null ? null : b.find("profiles", "doctor_gid", d.optString("doctor_gid"));
    }

    /** "1" when the doctor holds the right (type "1" expert, "2" association), else the state of its last application ("" when none) */
    private static String applyState(BackEnd b, JSONObject d, String type) {
        if (d.optString(type.equals("1") ? "direct_expert_flag" : "diag_flag").equals("1")) {
            return "1";
        }
        String state = "";
        for (JSONObject a : where(b.list("applications"), "doctor_gid", d.optString("doctor_gid"))) {
            state = a.optString("type").equals(type) ? a.optString("state") : state;
        }
        return state;
    }

    private static List<JSONObject> where(JSONArray array, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null && o.optString(field).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    /** a QR code of the text as PNG */
    private static byte[] qr(String text, int size) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        BufferedImage image = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) {
                image.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
