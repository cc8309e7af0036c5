package com.galmeto.cytavan.room.struct;

/**
 * Stores times and a live flag with no checks; endTime is not required to follow startTime.
 */
public class RoomStateBean {
    private long startTime;
    private long endTime;
    private boolean live;

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isLive() {
        return live;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
