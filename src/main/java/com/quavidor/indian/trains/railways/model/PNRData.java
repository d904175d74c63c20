/*
 * Holds one PNR's journey details as strings, filled through setters. Getters exist only for pnr,
 * trainName, fromStation, toStation, boardingName, boardingDate, boardingTime, destinationName,
 * arrivalDate and arrivalTime. The other fields can be set but are not read back through this
 * class.
 */
package com.quavidor.indian.trains.railways.model;

/**
 * A PNR's journey as handed to the reminder screen and stored with each reminder.
 */
public class PNRData {
    /**
     * Dates, times, platforms and the fare are all kept as strings. Nothing here parses or checks
     * them, so any code that computes with them must parse them first.
     */
    private String pnr;
    private String number;
    private String trainName;
    /**
     * date has only a setter. Code that reads a date from this class can get only boardingDate or
     * arrivalDate.
     */
    private String date;
    private String fromStation;
    private String toStation;
    private String classs;
    private String className;
    private String chartPrepair;
    private String boardingCode;
    private String boardingName;
    private String boardingDate;
    private String boardingTime;
    private String departureHaltTime;
    private String departurePlatform;
    private String destinationCode;
    private String destinationName;
    private String arrivalDate;
    private String arrivalTime;
    private String arrivalHaltTime;
    private String arrivalPlatform;
    private String coachPosition;
    /**
     * totalFare is a string, so it cannot be summed or compared as a number until it is parsed.
     */
    private String totalFare;

    /**
     * Like every getter here, this returns null until the matching setter is called, because the
     * class has no constructor that fills fields and no defaults.
     */
    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFromStation() {
        return fromStation;
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public String getToStation() {
        return toStation;
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public void setClasss(String classs) {
        this.classs = classs;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setChartPrepair(String chartPrepair) {
        this.chartPrepair = chartPrepair;
    }

    public void setBoardingCode(String boardingCode) {
        this.boardingCode = boardingCode;
    }

    public String getBoardingName() {
        return boardingName;
    }

    public void setBoardingName(String boardingName) {
        this.boardingName = boardingName;
    }

    public String getBoardingDate() {
        return boardingDate;
    }

    public void setBoardingDate(String boardingDate) {
        this.boardingDate = boardingDate;
    }

    public String getBoardingTime() {
        return boardingTime;
    }

    public void setBoardingTime(String boardingTime) {
        this.boardingTime = boardingTime;
    }

    public void setDepartureHaltTime(String departureHaltTime) {
        this.departureHaltTime = departureHaltTime;
    }

    public void setDeparturePlatform(String departurePlatform) {
        this.departurePlatform = departurePlatform;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public void setArrivalHaltTime(String arrivalHaltTime) {
        this.arrivalHaltTime = arrivalHaltTime;
    }

    public void setArrivalPlatform(String arrivalPlatform) {
        this.arrivalPlatform = arrivalPlatform;
    }

    public void setCoachPosition(String coachPosition) {
        this.coachPosition = coachPosition;
    }

    public void setTotalFare(String totalFare) {
        this.totalFare = totalFare;
    }
}
