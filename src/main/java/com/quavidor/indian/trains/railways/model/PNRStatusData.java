/*
 * Holds the bookingStatus, berth and status strings of one passenger exactly as set. Each is null
 * until set, and the class does no parsing or checking of the values.
 */
package com.quavidor.indian.trains.railways.model;

/**
 * One passenger of a PNR: booking status, berth and current status.
 */
public class PNRStatusData {
    private String bookingStatus;
    private String berth;
    private String status;

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        this.bookingStatus = bookingStatus;
    }

    public String getBerth() {
        return berth;
    }

    public void setBerth(String berth) {
        this.berth = berth;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
