package com.galmeto.cytavan.http;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.rest.BaseDataBean;
import com.galmeto.cytavan.room.UI.vert.mgr.ludoSud.bean.LudoRoomGameInfo;
import com.galmeto.cytavan.room.UI.vert.mgr.ludoSud.bean.StakeChooseListBean;
import com.galmeto.cytavan.struct.FinishedTaskList;

import io.b_2;

import java.util.Map;

import ko.a_2;
import ko.f;
import ko.o_2;
import ko.u_2;

import org.jetbrains.annotations.NotNull;

/**
 * Map parameters carry Integer, Long or String values depending on the call. Callers must use the
 * matching type.
 */
public interface IApiCytavanFragment {
    // ludo开始匹配
    @NotNull
    @o_2("/api/common/game/sud/match/start")
    b_2<BaseDataBean<CommonBean>> postSudGameStart(@a_2 @NotNull Map<String, Integer> params);

    // ludo获取下注列表
    @NotNull
    @f("/api/common/game/sud/stake/list")
    b_2<BaseDataBean<StakeChooseListBean>> getSudStakeList(@u_2 Map<String, Integer> params);

    // ludo确认匹配成功
    @NotNull
    @f("/api/common/game/sud/receive/match/success")
    b_2<BaseResponse> getSubReceiveMatch(@u_2 @NotNull Map<String, Long> params);

    // ludo 取消匹配
    @NotNull
    @o_2("/api/common/game/sud/match/cancel")
    b_2<BaseDataBean<CommonBean>> postMatchCancel();

    // Ludo获取游戏的信息
    @NotNull
    @f("/api/common/game/sud/game/info")
    b_2<BaseDataBean<LudoRoomGameInfo>> getSudGameInfo(@u_2 @NotNull Map<String, Long> params);

    //已完成TASK
    @NotNull
    @f("/api/user/task/getActorFinishedTask")
    b_2<BaseDataBean<FinishedTaskList>> getActorFinishedTask();

    // 任务已读
    @NotNull
    @o_2("/api/user/task/taskRead")
    b_2<BaseResponse> postTaskRead(@a_2 @NotNull Map<String, String> params);
}
