package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

@Keep
public class CurrentSeasonInfo extends BaseResponse {

    /**
     * Stays -1 when the response has no season.
     */
    public long seasonId = -1;
    public String seasonName;//赛季名称
    public int isFirstSeason;//是否是第一个赛季，1是 0不是
    public long goldPool;//本赛季奖池
    public long lastTimeGoldPool = -1;//上一个赛季奖池
    public long startTime;//赛季开始时间
    public long endTime;//赛季结束时间
    public int isOngoing;//是否正在赛季中1 是 0 不是
    public String nextSeasonName;//下赛季名称
    public String poster;//弹窗海报
    public int ruleType;//1积分规则 0一般规则
    public int giveReward;// 1可领取奖励 0不可领取奖励(历史赛季未上榜或已领取)
    public String posterV2;

    /**
     * Only 1 means ongoing; 0 or a missing field returns false.
     */
    public boolean isSeasonIng() {
        return isOngoing == 1;
    }
}
