/*
 * Holds one station row of a running status: stnCode, stnName, the schArrTime and schDepTime
 * strings, distance, pfNo, haltMins, the stoppingStn flag, actual times and dates, delays, and two
 * flags arr and dep. Times and dates are strings. distance, pfNo, haltMins and both delays are
 * ints that read 0 when never set. Every other field has a getter, but arr and dep can only be
 * set.
 */
package com.quavidor.indian.trains.railways.model;

/**
 * One station of a train's running status on one day.
 */
public class TrainStatusData {
    private String stnCode;
    private String stnName;
    private String schArrTime;
    private String schDepTime;
    private int distance;
    private int pfNo;
    private int haltMins;
    private boolean stoppingStn;
    private String actArr;
    private String actDep;
    private String actArrDate;
    private String actDepDate;
    /**
     * delayArr and delayDep are ints, unlike the delay strings in StationStatusData, so they can
     * be compared or added directly. An unset value reads 0.
     */
    private int delayArr;
    private int delayDep;
    /**
     * arr and dep have no getters, so nothing can read them back through this class.
     */
    private boolean arr;
    private boolean dep;

    public String getStnCode() {
        return stnCode;
    }

    public void setStnCode(String stnCode) {
        this.stnCode = stnCode;
    }

    public String getStnName() {
        return stnName;
    }

    public void setStnName(String stnName) {
        this.stnName = stnName;
    }

    public String getSchArrTime() {
        return schArrTime;
    }

    public void setSchArrTime(String schArrTime) {
        this.schArrTime = schArrTime;
    }

    public String getSchDepTime() {
        return schDepTime;
    }

    public void setSchDepTime(String schDepTime) {
        this.schDepTime = schDepTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPfNo() {
        return pfNo;
    }

    public void setPfNo(int pfNo) {
        this.pfNo = pfNo;
    }

    public int getHaltMins() {
        return haltMins;
    }

    public void setHaltMins(int haltMins) {
        this.haltMins = haltMins;
    }

    public boolean getStoppingStn() {
        return stoppingStn;
    }

    public void setStoppingStn(boolean stoppingStn) {
        this.stoppingStn = stoppingStn;
    }

    public String getActArr() {
        return actArr;
    }

    public void setActArr(String actArr) {
        this.actArr = actArr;
    }

    public String getActDep() {
        return actDep;
    }

    public void setActDep(String actDep) {
        this.actDep = actDep;
    }

    public String getActArrDate() {
        return actArrDate;
    }

    public void setActArrDate(String actArrDate) {
        this.actArrDate = actArrDate;
    }

    public String getActDepDate() {
        return actDepDate;
    }

    public void setActDepDate(String actDepDate) {
        this.actDepDate = actDepDate;
    }

    public int getDelayArr() {
        return delayArr;
    }

    public void setDelayArr(int delayArr) {
        this.delayArr = delayArr;
    }

    public int getDelayDep() {
        return delayDep;
    }

    public void setDelayDep(int delayDep) {
        this.delayDep = delayDep;
    }

    public void setArr(boolean arr) {
        this.arr = arr;
    }

    public void setDep(boolean dep) {
        this.dep = dep;
    }
}
