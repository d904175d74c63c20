/*
 * Holds one train's entry in a station's status: trainNumber, trainName, startCode, endCode and
 * platform. It also holds two groups of three, delayInArr, schArr and actArr for arrival, and
 * delayInDep, schDep and actDep for departure. Every field is a string kept as given, with no
 * parsing, so delays and times must be parsed before any arithmetic. Each field is null until its
 * setter is called.
 */
package com.quavidor.indian.trains.railways.model;

/**
 * One train due at a station, with its platform, times and delays.
 */
public class StationStatusData {
    private String trainNumber;
    private String trainName;
    private String startCode;
    private String endCode;
    /**
     * A string here, while RouteListData and TrainStatusData keep their platform as an int.
     */
    private String platform;
    private String delayInArr;
    private String schArr;
    private String actArr;
    private String delayInDep;
    private String schDep;
    private String actDep;

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getStartCode() {
        return startCode;
    }

    public void setStartCode(String startCode) {
        this.startCode = startCode;
    }

    public String getEndCode() {
        return endCode;
    }

    public void setEndCode(String endCode) {
        this.endCode = endCode;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDelayInArr() {
        return delayInArr;
    }

    public void setDelayInArr(String delayInArr) {
        this.delayInArr = delayInArr;
    }

    public String getSchArr() {
        return schArr;
    }

    public void setSchArr(String schArr) {
        this.schArr = schArr;
    }

    public String getActArr() {
        return actArr;
    }

    public void setActArr(String actArr) {
        this.actArr = actArr;
    }

    public String getDelayInDep() {
        return delayInDep;
    }

    public void setDelayInDep(String delayInDep) {
        this.delayInDep = delayInDep;
    }

    public String getSchDep() {
        return schDep;
    }

    public void setSchDep(String schDep) {
        this.schDep = schDep;
    }

    public String getActDep() {
        return actDep;
    }

    public void setActDep(String actDep) {
        this.actDep = actDep;
    }
}
