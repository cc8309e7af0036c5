package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class HourRankInfo extends BaseResponse {

    public String nickname;
    public String portrait;
    public int gender;
    public long coinCount;//房间收礼
    public int rank;//房间排名
    public int remainTime;//剩余时间
    public long startTime;//时段开始时间
    public long endTime;//时段结束时间
    public HourTopRankInfo talriLixInfo;//我的（本房间的）
    /**
     * hourRank and talriLixInfo each stay null when the response omits them.
     */
    public List<HourTopRankInfo> hourRank; //top1-5排行榜信息
}
