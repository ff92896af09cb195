/*
 * Immutable pair of a professional title's id and its display name, both fixed by the constructor.
 */
package com.braviro.radida.bean;

/**
 * 职称
 */
public class Professional {

    private String id;
    private String name;

    public Professional(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
