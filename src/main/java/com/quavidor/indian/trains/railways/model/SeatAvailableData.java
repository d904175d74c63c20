/*
 * Pairs one date string with its availability text. Both are stored as given and are null until
 * set.
 */
package com.quavidor.indian.trains.railways.model;

/**
 * The availability status of one travel date.
 */
public class SeatAvailableData {
    private String date;
    private String available;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
