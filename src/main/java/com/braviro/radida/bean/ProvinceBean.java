/*
 * Immutable province entry holding an id and a name, both fixed by the constructor; neither has a
 * setter, so a different province needs a new object.
 */
package com.braviro.radida.bean;

/**
 * 省份
 */
public class ProvinceBean {

    private String provinceId;
    private String provinceName;

    public ProvinceBean(String provinceId, String provinceName) {
        this.provinceId = provinceId;
        this.provinceName = provinceName;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
