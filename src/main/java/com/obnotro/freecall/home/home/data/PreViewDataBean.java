/*
 * Plain holder of a name, an age and an area as strings plus an int head value, all set by its
 * only constructor.
 */
package com.obnotro.freecall.home.home.data;

public class PreViewDataBean {
    public String name;
    public String age;
    public String area;
    public int head;

    public PreViewDataBean(String name, String age, String area, int head) {
        this.name = name;
        this.age = age;
        this.area = area;
        this.head = head;
    }
}
