/*
 * City record holding an id and a name, with a toString that prints both.
 */
package com.baidu.golf.bean;

public class CityInfo extends BaseBean {
    private static final long serialVersionUID = 4138767342189881261L;
    public String id;
    public String name;

    @Override
    public String toString() {
        return "CityInfo [id=" + id + ", name=" + name + "]";
    }
}
