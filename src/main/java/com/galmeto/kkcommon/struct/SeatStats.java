package com.galmeto.kkcommon.struct;

/**
 * Plain holder; duration is stored, not derived from join and leave times.
 */
public class SeatStats {
    public long joinTime; // 入房时间
    public long leaveTime; // 离房时间
    public long duration; // 持续时间
    public int seatCount; // 麦位总数
}
