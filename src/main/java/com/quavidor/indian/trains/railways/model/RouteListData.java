/*
 * Holds one stop's code, name, arrival time and departure time as strings, with distance and
 * platForm as ints.
 */
package com.quavidor.indian.trains.railways.model;

/**
 * One stop of a train's route.
 */
public class RouteListData {
    private String stationCode;
    private String stationName;
    private String arrivalTime;
    private String departureTime;
    /**
     * As an int, distance reads 0 when never set, which cannot be told apart from a real zero.
     */
    private int distance;
    /**
     * platForm also reads 0 when never set. StationStatusData keeps its platform as a string
     * instead.
     */
    private int platForm;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getPlatForm() {
        return platForm;
    }

    public void setPlatForm(int platForm) {
        this.platForm = platForm;
    }
}
