package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 幸运礼物--礼物排行榜
 */
@Keep
public class ElreRaInfo {
    public int rank;// 排名
    public long userId;// 用户id
    public String nickname;// 用户昵称
    public String portrait;// 用户头像
    public long score;// 积分
    public int roomSource; // 1:普通房,那么screenType=0,liveType就不再有-1
    public int screenType;
    public int liveType;
    public int gender; // 性别 0:男 1:女
    public int level; // 用户等级
    /**
     * Null when the response omits giftInfo; no empty-list default is set.
     */
    public List<TopLuckyGiftInfo> giftInfo;
}
