/*
 * Serializable city record with an int id, a name, a position and an update time kept as a string;
 * it has only plain getters and setters and no logic.
 */
package com.alsavo.commons.dbbean;

import java.io.Serializable;

/**
 * 城市数据bean
 *
 */
@SuppressWarnings("serial")
public class DDWeatherCityBean implements Serializable {
    public int id;
    public String cityname;
    public int pos; // 位置
    /**
     * Held as text, so any date parsing or comparison is left to callers.
     */
    public String updatetime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCityname() {
        return cityname;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }
}
