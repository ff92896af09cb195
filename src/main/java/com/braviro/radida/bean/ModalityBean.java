/*
 * Mutable pair of an examination-type id and a display name, set and read through plain accessors.
 * Both read as null until set.
 */
package com.braviro.radida.bean;

/**
 * 检查类型
 */
public class ModalityBean {
    private String modalityGid;
    private String modalityName;

    public String getModalityGid() {
        return modalityGid;
    }

    public void setModalityGid(String modalityGid) {
        this.modalityGid = modalityGid;
    }

    public String getModalityName() {
        return modalityName;
    }

    public void setModalityName(String modalityName) {
        this.modalityName = modalityName;
    }
}
