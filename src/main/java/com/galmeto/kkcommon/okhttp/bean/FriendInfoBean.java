package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FriendInfoBean implements Serializable {

    public static final int OFFLINE = 0;
    public static final int ONLINE = 1;
    /**
     * These values apply to roomType, while OFFLINE/ONLINE apply to liveType. They share the
     * numbers 0 and 1.
     */
    public static final int ROOM = 0;
    public static final int CHAT = 1;

    public int agoraInvitedStatus;//连麦邀请 0=没有待确认，1=有待确认
    /**
     * A fixed id keeps serialized instances readable after field changes. Changing it breaks
     * reading older data.
     */
    private static final long serialVersionUID = 1753264525737L;
    public long onlineCount;// 在线粉丝数量
    public String nickname;
    public String portrait;
    public int actorLevel;  // 主播等级
    public int gender;  // 性别
    public long userId;
    public int liveType;    // 是否在线，0：下线，1:上线
    public int roomType;    // 房间类型，0直播，1聊天
    public long liveendtime;    // 结束直播时间（秒）
    public int richLevel;
    public int roomSource;   // 房间类型，0:普通房 1-电话唱吧 2-啵btyube 3-收费房 4-太空房 5一拍卖拍房 6视频房 7:条件房
    public int screenType;    // 0横屏 1 竖屏
    public int teamInvitedStatus;    // 战队邀请状态 0没有 1被邀请 2邀请中

    public long theTimeForTheNextPk; //连续未进入pk的时长 0:接着pk 大于0:下次pk的时间

    public int signTalent;  //签约才艺：0-关闭 1-开启
    public int talentGrade; //才艺档位：0-未入门 1-见习 2-大师
    public int partnerInvitedStatus;    // 组队邀请状态 0没有 -1等待中

    public FriendInfoBean() {
    }

    public FriendInfoBean(long userId) {
        this.userId = userId;
    }

    /**
     * Only userId decides equality, and hashCode agrees, so list and set lookups match by id
     * alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FriendInfoBean that = (FriendInfoBean) o;

        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        return (int) (userId ^ (userId >>> 32));
    }

    /**
     * Any liveType other than 0 counts as online, not just ONLINE (1).
     */
    public boolean isOnline() {
        return liveType != OFFLINE;
    }
}
