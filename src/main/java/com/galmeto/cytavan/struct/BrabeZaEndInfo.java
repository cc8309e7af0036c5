package com.galmeto.cytavan.struct;

import androidx.annotation.Keep;

/***
 * pk 结束时结构
 */
@Keep
public class BrabeZaEndInfo {
    /**
     * Team ids are longs, as teamId is in BrabeZaTeamInfo, while brabeZaId is an int.
     */
    public int brabeZaId;//pk id
    public long winPkTeamId;//获胜队伍id
    public long loserPkTeamId;//失败队伍id
    public int resultShowLeftTime;//展示结果剩余时间

    @Override
    public String toString() {
        return "BrabeZaEndInfo{" +
                "brabeZaId=" + brabeZaId +
                ", winPkTeamId=" + winPkTeamId +
                ", loserPkTeamId=" + loserPkTeamId +
                ", resultShowLeftTime=" + resultShowLeftTime +
                '}';
    }
}
