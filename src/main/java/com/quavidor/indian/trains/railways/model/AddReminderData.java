package com.quavidor.indian.trains.railways.model;

/**
 * A stored reminder: the lead-time option (id) for a PNR, when it fires, and the PNR's journey.
 */
public class AddReminderData {
    private int id;
    private String pnr1;
    private String date;
    private boolean onOff;
    private String time;
    private PNRData pnrData;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPnr1() {
        return pnr1;
    }

    public void setPnr1(String pnr1) {
        this.pnr1 = pnr1;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setOnOff(boolean onOff) {
        this.onOff = onOff;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public PNRData getPnrData() {
        return pnrData;
    }

    public void setPnrData(PNRData pnrData) {
        this.pnrData = pnrData;
    }

    /**
     * Two reminders are the same when they are for the same PNR and the same lead-time option.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AddReminderData)) return false;
        AddReminderData other = (AddReminderData) o;
        return id == other.id && (pnr1 == null ? other.pnr1 == null : pnr1.equals(other.pnr1));
    }

    @Override
    public int hashCode() {
        return 31 * id + (pnr1 == null ? 0 : pnr1.hashCode());
    }
}
