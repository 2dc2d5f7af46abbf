/*
 * Set once through the constructor and read only through getters; because it is Serializable, an
 * instance can go into an Intent extra or a Bundle.
 */
package com.obnotro.freecall.home.home.data;

import java.io.Serializable;

/** A list-language choice: the shown name, the id sent as the filter, the short code. */
public class LanguageBean implements Serializable {
    private String name;
    private String id;
    private String acronym;

    public LanguageBean(String name, String id, String acronym) {
        this.name = name;
        this.id = id;
        this.acronym = acronym;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getAcronym() {
        return acronym;
    }
}
