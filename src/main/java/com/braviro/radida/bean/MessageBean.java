/*
 * Immutable message-list entry pairing a type code, a read flag and its MsgDetail. MessageAdapter
 * uses the flag to mark unread rows.
 */
package com.braviro.radida.bean;

/**
 * 消息列表的一条：类型（"3" 订单，"4" 系统）、是否已读和详情
 */
public class MessageBean {
    private final String type;
    private final boolean read;
    private final MsgDetail detail;

    public MessageBean(String type, boolean read, MsgDetail detail) {
        this.type = type;
        this.read = read;
        this.detail = detail;
    }

    public String getType() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public MsgDetail getDetail() {
        return detail;
    }
}
