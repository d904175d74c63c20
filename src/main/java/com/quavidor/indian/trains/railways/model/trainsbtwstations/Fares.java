/*
 * Holds one fare row: a type string and six int amounts. total is stored as set and is not
 * computed here from baseFare and the charges, so it need not equal their sum.
 */
package com.quavidor.indian.trains.railways.model.trainsbtwstations;

/**
 * The fare of one class, in its parts and in total.
 */
public class Fares {
    private String type;
    /**
     * All amounts are ints, so fractional values cannot be held. Any amount that is never set
     * reads 0.
     */
    private int baseFare;
    private int serviceCharge;
    private int railwayCharges;
    private int cateringCharges;
    private int otherCharges;
    private int total;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getBaseFare() {
        return baseFare;
    }

    public void setBaseFare(int baseFare) {
        this.baseFare = baseFare;
    }

    public int getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(int serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public int getRailwayCharges() {
        return railwayCharges;
    }

    public void setRailwayCharges(int railwayCharges) {
        this.railwayCharges = railwayCharges;
    }

    public int getCateringCharges() {
        return cateringCharges;
    }

    public void setCateringCharges(int cateringCharges) {
        this.cateringCharges = cateringCharges;
    }

    public int getOtherCharges() {
        return otherCharges;
    }

    public void setOtherCharges(int otherCharges) {
        this.otherCharges = otherCharges;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
