package com.galmeto.cytavan.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

/**
 * zendenex 获胜者信息
 */
@Keep
public class VpZendenexWinnerInfo extends BaseResponse {
    /**
     * These entries fill winnerList in VpZendenexGameInfo.
     */
    public int rank;     // 获胜等级 1 全盘获胜
    public long userId; // 获胜者用户 id
    public String nickname; // 昵称
    public String portrait; // 头像
    public long bonus;    // 奖励
    public int gender;    // 性别
}
