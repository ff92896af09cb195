/*
 * Immutable details of one message. Being Serializable, it can be put in an Intent or Bundle as a
 * serializable extra, and all its fields are Strings, which serialize as well.
 */
package com.braviro.radida.bean;

import java.io.Serializable;

/**
 * 消息详情
 */
public class MsgDetail implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class shape, and changing the
     * fields makes copies serialized earlier unreadable.
     */
    private final String msg_gid;
    private final String title;
    private final String content;
    private final String contactInfo;
    private final String time;
    private final String remark;

    public MsgDetail(String msg_gid, String title, String content, String contactInfo, String time, String remark) {
        this.msg_gid = msg_gid;
        this.title = title;
        this.content = content;
        this.contactInfo = contactInfo;
        this.time = time;
        this.remark = remark;
    }

    public String getMsg_gid() {
        return msg_gid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public String getTime() {
        return time;
    }

    public String getRemark() {
        return remark;
    }
}
