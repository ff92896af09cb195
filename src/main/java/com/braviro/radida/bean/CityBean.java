/*
 * Immutable pair of a city id and a display name. Adapter_City shows the name.
 */
package com.braviro.radida.bean;

/**
 * 城市
 */
public class CityBean {

    private String cityId;
    private String cityName;

    public CityBean(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
