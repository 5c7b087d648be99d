/* Stand-in for the Baidu location SDK (com.baidu, not served): the location options, kept as given. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public boolean openGps;
    public boolean needAddress;
    public String coorType;
    public LocationMode mode;
    public int timeOut;

    public void setOpenGps(boolean v) { openGps = v; }
    public void setIsNeedAddress(boolean v) { needAddress = v; }
    public void setCoorType(String v) { coorType = v; }
    public void setLocationMode(LocationMode v) { mode = v; }
    public void setTimeOut(int v) { timeOut = v; }
}
