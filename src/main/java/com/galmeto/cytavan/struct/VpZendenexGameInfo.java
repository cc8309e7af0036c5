package com.galmeto.cytavan.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.util.List;

/***
 * 用户游戏信息
 */
@Keep
public class VpZendenexGameInfo extends BaseResponse {
    public int status;         // 当前游戏状态  0 等待中, 1 游戏中, 2 结束, 3 游戏取消,4新一轮
    public int role;           //角色 1 庄家, 2 玩家(包含落座玩家和旁观者)
    public int type;           // 游戏类型
    public String icon;         // 游戏类型对应的图标
    public long fee;           // 当前房间的入场费
    public long bonusPool;     // 游戏奖池
    public int playerMinCount; //最小人数
    public int playerMaxCount; //最大人数
    public int playerNum;      //游戏中当前玩家数
    public int countdown;      // 游戏状态等待中的倒计时,结束状态中为再次倒计时
    public List<VpZendenexWinnerInfo> winnerList;    // 结束状态中的中奖信息,为空则表示没有中奖信息
    /**
     * changeFee is held apart from fee, so both the fee in effect and the changed value can be
     * read.
     */
    public long changeFee;     // 房主修改后的入场费
}
