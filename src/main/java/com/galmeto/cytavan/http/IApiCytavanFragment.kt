package com.galmeto.cytavan.http

import com.galmeto.kkcommon.okhttp.bean.BaseResponse
import com.galmeto.kkcommon.okhttp.bean.FamilyStatusInfo
import com.galmeto.kkcommon.okhttp.rest.BaseDataBean
import com.galmeto.kkcommon.okhttp.rest.BaseListBean
import com.galmeto.kkcommon.struct.TalmeLinUrl
import com.galmeto.kkcommon.struct.MatchStatusInfo
import com.galmeto.kkcommon.struct.ValbeNorInfo
import com.galmeto.kkcommon.struct.PkTalentApplication
import com.galmeto.kkcommon.struct.PkTalentRanges
import com.galmeto.kkcommon.struct.RoomCurrH5Games
import com.galmeto.kkcommon.struct.WelneLorThemeInfo
import com.galmeto.cytavan.room.UI.vert.mgr.ludoSud.bean.LudoRoomGameInfo
import com.galmeto.cytavan.room.UI.vert.mgr.ludoSud.bean.StakeChooseListBean
import com.galmeto.cytavan.room.struct.ActorAuthInfo
import com.galmeto.cytavan.struct.ActorShiningRankInfo
import com.galmeto.cytavan.struct.FinishedTaskList
import com.galmeto.cytavan.struct.PrivateInInfoBean
import com.galmeto.cytavan.struct.PrivateWheelAddBean
import com.galmeto.cytavan.struct.PrivateWheelConfig
import com.galmeto.cytavan.struct.PrivateWheelOption
import com.galmeto.cytavan.struct.RoomAgencyTalentBean
import com.galmeto.cytavan.struct.RoomGiftQuickList
import com.galmeto.cytavan.struct.RoomVelriDorRankInfo
import com.galmeto.cytavan.struct.WheelJoinRecordBean
import fr.b_2
import hr.a_2
import hr.f
import hr.o_2
import hr.t_2
import hr.u_2
import okhttp3.RequestBody

/**
 * Paths are absolute. Responses come wrapped in BaseDataBean, or in BaseResponse where no typed
 * payload is declared.
 */
interface IApiCytavanFragment {

    @o_2("/api/room/privacy/user/enterRoom")
    fun postPrivateInPay(@a_2 params: Map<String, @JvmSuppressWildcards Any>)
            : b_2<BaseDataBean<String>>

    @f("/api/room/privacy/user/getEntranceInfo")
    fun getPrivateInInfo(@u_2 params: Map<String, @JvmSuppressWildcards Any>)
            : b_2<BaseDataBean<PrivateInInfoBean>>

    @o_2("/api/room/privacy/actor/actorEndLiveAction")
    fun postActorChangePremiumMode(@a_2 body: RequestBody): b_2<BaseDataBean<Boolean>>

    @f("/api/room/privacy/actor/canStartPrivacyLive")
    fun getPremiumLiveLimit(@u_2 params: Map<String, Long>): b_2<BaseDataBean<ActorAuthInfo>>

    @f("/api/room/recommend/liveStreamers")
    fun getRoomAgencyTalent(@u_2 params: Map<String, Long>)
            : b_2<BaseDataBean<BaseListBean<RoomAgencyTalentBean>>>

    @o_2("/api/actor/family/familyApplication/application")
    fun postFamilyApplication(@a_2 body: RequestBody): b_2<BaseDataBean<Boolean>>

    @f("/api/actor/family/familyApplication/status")
    fun getFamilyStatusInfo(): b_2<BaseDataBean<FamilyStatusInfo>>

    @f("/api/user/task/getActorFinishedTask")
    fun getActorFinishedTask(): b_2<BaseDataBean<FinishedTaskList>>

    @o_2("/api/user/task/taskRead")
    fun postTaskRead(@a_2 params: Map<String, String>): b_2<BaseResponse>

    @f("/api/room/gift/eventGiftList")
    fun getRoomGiftQuickList(@u_2 params: Map<String, Long>): b_2<BaseDataBean<RoomGiftQuickList>>

    @f("/api/common/game/sud/stake/list")
    fun getSudStakeList(@u_2 params: Map<String, Int>?)
            : b_2<BaseDataBean<StakeChooseListBean>>

    @o_2("/api/common/game/sud/match/cancel")
    fun postMatchCancel()
            : b_2<BaseDataBean<CommonBean>>

    @f("/api/common/game/sud/game/info")
    fun getSudGameInfo(@u_2 params: Map<String, Long>)
            : b_2<BaseDataBean<LudoRoomGameInfo>>

    @f("/api/common/game/sud/receive/match/success")
    fun getSubReceiveMatch(@u_2 params: Map<String, Long>): b_2<BaseResponse>

    /**
     * Shares CommonBean with match cancel, so a change to that class affects both responses.
     */
    @o_2("/api/common/game/sud/match/start")
    fun postSudGameStart(@a_2 params: Map<String, Int>)
    : b_2<BaseDataBean<CommonBean>>

    @f("/api/common/game/room/info")
    fun getRoomCurrPlayGames(
        @u_2 params: Map<String, Long>
    ): b_2<BaseDataBean<RoomCurrH5Games>>

    @f("/api/actor/shining/star/leaderboard/getActorRanking")
    fun getActorVelriDorRank(
        @t_2("roomId") roomId: Long
    ): b_2<BaseDataBean<RoomVelriDorRankInfo>>

    @f("/api/actor/shining/star/leaderboard/getLiveInfo")
    fun getActorShiningRankLevel(): b_2<BaseDataBean<ActorShiningRankInfo>>

    @f("/api/user/store/themeList")
    fun getThemeList(@u_2 params: Map<String, Int>): b_2<BaseDataBean<BaseListBean<WelneLorThemeInfo>>>

    // 转盘

    @f("/api/common/game/wheel/configuration")
    fun getWheelConfig(@u_2 params: Map<String, Int>): b_2<BaseDataBean<PrivateWheelConfig>>

    /**
     * Detail and add both answer with PrivateWheelAddBean, so its fields must suit both responses.
     */
    @f("/api/common/game/wheel/detail")
    fun getWheelDetail(@u_2 params: Map<String, @JvmSuppressWildcards Any>): b_2<BaseDataBean<PrivateWheelAddBean>>

    @f("/api/common/game/wheel/participationRecord")
    fun getWheelJoinRecord(@u_2 params: Map<String, @JvmSuppressWildcards Any>): b_2<BaseDataBean<BaseListBean<WheelJoinRecordBean>>>

    @o_2("/api/common/game/wheel/delete")
    fun postWheelDelete(@a_2 params: Map<String, @JvmSuppressWildcards Any>): b_2<BaseResponse>

    @o_2("/api/common/game/wheel/add")
    fun postAddWheel(@a_2 body: RequestBody): b_2<BaseDataBean<PrivateWheelAddBean>>

    @o_2("/api/common/game/wheel/participate")
    fun postPlayWheel(@a_2 body: RequestBody): b_2<BaseDataBean<PrivateWheelOption>>

    @f("/api/common/game/room/url")
    fun getTalmeLinUrl(@u_2 params: Map<String, Long>): b_2<BaseDataBean<TalmeLinUrl>>


    @f("/api/actor/valbeNor/matches")
    fun getValbeNor(@u_2 params: Map<String, Int>): b_2<BaseDataBean<ValbeNorInfo>>

    @f("/api/actor/valbeNor/getTalentValbeNorStatus")
    fun getTalentValbeNorStatus(): b_2<BaseDataBean<MatchStatusInfo>>

    @f("/api/actor/valbeNor/getPkTalentEligibilityRanges")
    fun getPkTalentEligibilityRanges(): b_2<BaseDataBean<PkTalentRanges>>

    @o_2("/api/actor/valbeNor/submitPkTalentApplication")
    fun submitPkTalentApplication(@a_2 body: RequestBody): b_2<BaseDataBean<PkTalentApplication>>

}
