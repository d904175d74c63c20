/*
 * Holds one search result: board with boardStation, deboard with deboardStation, the departure and
 * arrival dates, distance, a nested Attributes with the train's own data, a float sortBy, and a
 * list of Fares, one per class. Every reference field is null until set.
 */
package com.quavidor.indian.trains.railways.model.trainsbtwstations;

import java.util.List;

/**
 * One train between the searched stations, as parsed from the search response.
 */
public class TrainsBetweenStation {
    private String board;
    private String boardStation;
    private String deboard;
    private String deboardStation;
    private String departDate;
    private String arrivalDate;
    private int distance;
    /**
     * Null until setAttributes is called, so callers that read the train number or times through
     * it must check for null first.
     */
    private Attributes attributes;
    /**
     * Stored only. Nothing in this class orders results by it, so any sorting happens wherever the
     * list of results is handled.
     */
    private float sortBy;
    /**
     * getFares returns the same list object that setFares stored, so a change made through either
     * reference is seen by both.
     */
    private List<Fares> fares;

    public String getBoard() {
        return board;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public String getBoardStation() {
        return boardStation;
    }

    public void setBoardStation(String boardStation) {
        this.boardStation = boardStation;
    }

    public String getDeboard() {
        return deboard;
    }

    public void setDeboard(String deboard) {
        this.deboard = deboard;
    }

    public String getDeboardStation() {
        return deboardStation;
    }

    public void setDeboardStation(String deboardStation) {
        this.deboardStation = deboardStation;
    }

    public String getDepartDate() {
        return departDate;
    }

    public void setDepartDate(String departDate) {
        this.departDate = departDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public void setArrivalDate(String arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public Attributes getAttributes() {
        return attributes;
    }

    public void setAttributes(Attributes attributes) {
        this.attributes = attributes;
    }

    public float getSortBy() {
        return sortBy;
    }

    public void setSortBy(float sortBy) {
        this.sortBy = sortBy;
    }

    public List<Fares> getFares() {
        return fares;
    }

    public void setFares(List<Fares> fares) {
        this.fares = fares;
    }
}
