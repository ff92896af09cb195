// Stand-in back end: the doctor's messages (system "4", order "3"); reading one marks it read.
package com.braviro.radida.backend;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageApi {

    public static void register(final BackEnd b) {
        b.route("/api/messageList", r -> {
            String gid = r.params.optString("user_gid");
            if (b.find("doctors", "doctor_gid", gid) == null) {
                return BackEnd.answer("202", "用户不存在");
            }
            String type = r.params.optString("msg_type");
            JSONArray mine = new JSONArray();
            JSONArray all = b.list("messages");
            for (int i = 0; i < all.length(); i++) {
                JSONObject m = all.getJSONObject(i);
                if (m.getString("doctor_gid").equals(gid) && (type.isEmpty() || m.getString("msg_type").equals(type))) {
                    mine.put(m);
                }
            }
            return BackEnd.pageOf(mine, r);
        });
        b.route("/api/messageDetail", r -> {
            JSONObject m = b.find("messages", "message_gid", r.params.optString("message_gid"));
            if (m == null) {
                return BackEnd.answer("201", "消息不存在");
            }
            m.put("read_flag", "1");
            return BackEnd.answer("200", "").put("title", m.getString("title")).put("content", m.getString("content"))
                    .put("time", m.getString("time")).put("detail", m);
        });
    }
}
