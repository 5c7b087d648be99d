/*
 * Serializable advert record with position, link, timing and duration data, plus a getter for the
 * countdown display flag.
 */
package com.alsavo.commons.bean;

import java.io.Serializable;

public class DDBaseAdvertBean  implements  Serializable{

    public int id;
    public int appId;
    public String name;
    public String image;
    public String link;
    public String positionName;
    public String positionType;
    public String desc;
    public int opened;
    public int startTime;
    public int endTime;
    public int duration;
    public boolean displayCountdown;//显示倒计时

    /**
     * Plain getter; the field is public as well.
     */
    public boolean isDisplayCountdown() {
        return displayCountdown;
    }

}
