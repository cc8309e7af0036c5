package com.galmeto.kkcommon.struct;

public class ScoreSlot {
    public int index; // 所属轮次
    public int value; // 分数
    /**
     * bonus starts at 0; nothing here adds it to value.
     */
    public int bonus = 0; // 加成
}
