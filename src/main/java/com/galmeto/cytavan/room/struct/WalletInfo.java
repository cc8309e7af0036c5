package com.galmeto.cytavan.room.struct;

import com.galmeto.kkcommon.struct.RoomDetail;

/**
 * Adds four wallet fields on top of RoomDetail; inherited fields are untouched.
 */
public class WalletInfo extends RoomDetail {
    public long balance2;
    public long totalCost2;
    public int rank2;
    public long totalIncome;
}
