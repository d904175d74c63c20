/*
 * Holds a train's number, localName, type, departTime, arrivalTime, dayOfJourney, daysOfOperation
 * and bookable flag. An instance sits inside TrainsBetweenStation as its attributes. type and
 * bookable can be set but have no getters.
 */
package com.quavidor.indian.trains.railways.model.trainsbtwstations;

/**
 * The train's own attributes within a search result: number, name, times and running days.
 */
public class Attributes {
    private String number;
    private String localName;
    private String type;
    private String departTime;
    private String arrivalTime;
    /**
     * An int, so it reads 0 if never set.
     */
    private int dayOfJourney;
    /**
     * Kept as one string as given. Splitting it into single days is left to whatever code reads
     * it.
     */
    private String daysOfOperation;
    private boolean bookable;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDepartTime() {
        return departTime;
    }

    public void setDepartTime(String departTime) {
        this.departTime = departTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public void setArrivalTime(String arrivalTime) {
        this.arrivalTime = arrivalTime;
    }

    public int getDayOfJourney() {
        return dayOfJourney;
    }

    public void setDayOfJourney(int dayOfJourney) {
        this.dayOfJourney = dayOfJourney;
    }

    public String getDaysOfOperation() {
        return daysOfOperation;
    }

    public void setDaysOfOperation(String daysOfOperation) {
        this.daysOfOperation = daysOfOperation;
    }

    public void setBookable(boolean bookable) {
        this.bookable = bookable;
    }
}
