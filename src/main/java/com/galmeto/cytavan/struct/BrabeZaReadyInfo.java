package com.galmeto.cytavan.struct;

import androidx.annotation.Keep;

/***
 * 准备 PK 结构
 */
@Keep
public class BrabeZaReadyInfo {
    public int inviteId; // 团队邀请id
    /**
     * Here isHeader 1 means the invited anchor, which differs from BrabeZaInfo, where 1 means team
     * head.
     */
    public int isHeader; // 0-成员主播，1-被邀请主播
    public int toTeamType; //1-红队 (发起方)  2-蓝队（接收方）
    public int pkDuration; //pk总时长
    public String pathPrefix;
    public int isPunishFlow; //惩罚弹窗流程 0小程序 1 app端
    public BrabeZaTeamInfo redTeamInfo; //红队信息
    public BrabeZaTeamInfo blueTeamInfo; //蓝队信息

    /**
     * toString omits pkDuration and isPunishFlow.
     */
    @Override
    public String toString() {
        return "BrabeZaReadyInfo{" +
                "inviteId=" + inviteId +
                ", isHeader=" + isHeader +
                ", toTeamType=" + toTeamType +
                ", pathPrefix='" + pathPrefix + '\'' +
                ", redTeamInfo=" + redTeamInfo +
                ", blueTeamInfo=" + blueTeamInfo +
                '}';
    }
}
