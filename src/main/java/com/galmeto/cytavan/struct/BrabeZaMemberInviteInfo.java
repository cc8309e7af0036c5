package com.galmeto.cytavan.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

/**
 * 邀请团队成员进行组队 PK 通知
 */
@Keep
public class BrabeZaMemberInviteInfo extends BaseResponse {
    /**
     * Unlike BrabeZaInviteInfo, no code here joins prefix onto portrait, so portrait stays as
     * received.
     */
    public String prefix;
    public int inviteId; // 团队邀请id
    public long userId; // 邀请方用户id
    public long actorId; // 邀请方真人id
    public String nickname;
    public String portrait;
    public int gender;

    /**
     * toString leaves out prefix and gender.
     */
    @Override
    public String toString() {
        return "BrabeZaMemberInviteInfo{" +
                "inviteId=" + inviteId +
                ", userId=" + userId +
                ", actorId=" + actorId +
                ", nickname='" + nickname + '\'' +
                ", portrait='" + portrait + '\'' +
                '}';
    }
}
