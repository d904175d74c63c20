package com.quavidor.indian.trains.railways.model;

/**
 * A station suggestion. code is shown beside the name ("All" for a city group), station is the
 * display text, and apiCode is what the search request sends.
 */
public class StationWithCode {
    private String code;
    private String station;
    private String apiCode;

    public StationWithCode(String code, String station, String apiCode) {
        this.code = code;
        this.station = station;
        this.apiCode = apiCode;
    }

    public String getCode() {
        return code;
    }

    public String getStation() {
        return station;
    }

    public String getApiCode() {
        return apiCode;
    }
}
