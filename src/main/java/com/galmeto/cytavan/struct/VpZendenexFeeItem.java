package com.galmeto.cytavan.struct;

import androidx.annotation.Keep;

/***
 * 入场费
 */
@Keep
public class VpZendenexFeeItem {
    public int id;
    /**
     * defaultFeeId in VpZendenexConfig refers to this id.
     */
    public long fee;
}
