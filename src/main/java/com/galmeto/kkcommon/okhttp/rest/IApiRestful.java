package com.galmeto.kkcommon.okhttp.rest;

import com.galmeto.kkcommon.okhttp.bean.ActorTaskListInfo;
import com.galmeto.kkcommon.okhttp.bean.AdDetailInfo;
import com.galmeto.kkcommon.okhttp.bean.AdListInfo;
import com.galmeto.kkcommon.okhttp.bean.AdsCheckStatusUpdate;
import com.galmeto.kkcommon.okhttp.bean.AdsEnableAdd;
import com.galmeto.kkcommon.okhttp.bean.AdsLimitShow;
import com.galmeto.kkcommon.okhttp.bean.AgGameResult;
import com.galmeto.kkcommon.okhttp.bean.DalriRaIntializeInfo;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.BeautyEngineConfig;
import com.galmeto.kkcommon.okhttp.bean.BlackListInfo;
import com.galmeto.kkcommon.okhttp.bean.Callback2;
import com.galmeto.kkcommon.okhttp.bean.CampaignMessage;
import com.galmeto.kkcommon.okhttp.bean.CommonGoodsListInfo;
import com.galmeto.kkcommon.okhttp.bean.DailyTaskListInfo;
import com.galmeto.kkcommon.okhttp.bean.DailyTaskRewardInfo;
import com.galmeto.kkcommon.okhttp.bean.DramaEpisodeUnlockResult;
import com.galmeto.kkcommon.okhttp.bean.DramaPriceInfo;
import com.galmeto.kkcommon.okhttp.bean.DramaProductListInfo;
import com.galmeto.kkcommon.okhttp.bean.DramaRecentProductListInfo;
import com.galmeto.kkcommon.okhttp.bean.DramaTaskListInfo;
import com.galmeto.kkcommon.okhttp.bean.LiveTaskStatus;
import com.galmeto.kkcommon.okhttp.bean.LuckyDrawConfigInfo;
import com.galmeto.kkcommon.okhttp.bean.OauthCodeBean;
import com.galmeto.kkcommon.okhttp.bean.PhoneNumberLoginBeforeInfo;
import com.galmeto.kkcommon.okhttp.bean.PkRecentListRes;
import com.galmeto.kkcommon.okhttp.bean.PopularDramaPlaceInfo;
import com.galmeto.kkcommon.okhttp.bean.PreminumPaidUserListInfo;
import com.galmeto.kkcommon.okhttp.bean.PremiumGiftEntity;
import com.galmeto.kkcommon.okhttp.bean.ProxyTopUpConfig;
import com.galmeto.kkcommon.okhttp.bean.PushEngineParamInfo;
import com.galmeto.kkcommon.okhttp.bean.RecommendNewsBean;
import com.galmeto.kkcommon.okhttp.bean.RewardPackListInfo;
import com.galmeto.kkcommon.okhttp.bean.TellaToDetail;
import com.galmeto.kkcommon.okhttp.bean.TellaToRoomInfo;
import com.galmeto.kkcommon.okhttp.bean.TellaToVideoModel;
import com.galmeto.kkcommon.okhttp.bean.SpecialGiftPackFirstChargeInfo;
import com.galmeto.kkcommon.okhttp.bean.SpecialGiftRewardInfo;
import com.galmeto.kkcommon.okhttp.bean.SudGameCodeBean;
import com.galmeto.kkcommon.okhttp.bean.TaskStatusInfo;
import com.galmeto.kkcommon.okhttp.bean.ValidZendaFenInfo;
import com.galmeto.kkcommon.okhttp.bean.VerfityTypeInfo;
import com.galmeto.kkcommon.okhttp.bean.RenriTorRoomConfig;
import com.galmeto.kkcommon.okhttp.bean.VirtualBgListInfo;
import com.galmeto.kkcommon.okhttp.bean.WhatsAppNumInfo;

import fr.b_2;

import hr.a_2;
import hr.f;
import hr.k_2;
import hr.o_2;
import hr.t_2;

import java.util.List;

import okhttp3.RequestBody;

/**
 * Each method declares one endpoint: a path (or, for the news methods, a full URL), its arguments,
 * and a b_2 result around the expected bean. Most results are BaseDataBean<T> when typed data
 * comes back, or BaseResponse when none does.
 */
public interface IApiRestful {
    @f("example-spring-cloud-gateway-api/test/get")
    b_2<Callback2> getRestTest();

    /**
     * Same path as getRestTest. This one adds the "need_sign:true" entry and a "parameter" key.
     */
    @f("example-spring-cloud-gateway-api/test/get")
    @k_2({"need_sign:true"})
    b_2<Callback2> getRestTestWithSign(@t_2("parameter") String parameter);

    @o_2("example-spring-cloud-gateway-api/test/post")
    b_2<Callback2> postTest(@a_2 RequestBody body);

    /**
     * Same path as postTest. This one adds the "need_sign:true" entry and a "parameter" key
     * alongside the body.
     */
    @o_2("example-spring-cloud-gateway-api/test/post")
    @k_2({"need_sign:true"})
    b_2<Callback2> postTestWithSign(@t_2("parameter") String parameter, @a_2 RequestBody body);

    b_2<BaseDataBean<VirtualBgListInfo>> postVirtualBackgroundList(@a_2 RequestBody body);

    @f("/api/user/proxyTopUp/config")
    b_2<BaseDataBean<ProxyTopUpConfig>> getProxyTopUpConfig(@t_2("rechargedUserId") long rechargedUserId);

    @o_2("/api/user/proxyTopUp/generateVerificationCode")
    b_2<BaseDataBean<String>> getProxyTopUpPicCode(@a_2 RequestBody body);

    /**
     * Declared with a raw BaseDataBean, so any data field comes back without a type argument.
     * verifyTopUpPicCode below is declared the same way.
     */
    @f("/api/user/proxyTopUp/verifyTopUpCode")
    b_2<BaseDataBean> verifyTopUpCode(@t_2("code") String code, @t_2("rechargedUserId") long rechargedUserId);

    /**
     * The string keys, not the Java parameter names, are what must match the server. Here actorId
     * goes out as "rechargedUserId" and price as "bean", so renaming a parameter never changes the
     * request, but editing a key does.
     */
    @f("/api/user/proxyTopUp/verificationCode")
    b_2<BaseDataBean> verifyTopUpPicCode(@t_2("code") String code, @t_2("rechargedUserId") long actorId, @t_2("bean") int price);

    /**
     * The api/common/game paths in this group are written without a leading slash, unlike the
     * /api/... paths further down. Keep each path spelled exactly as it stands. Only some methods
     * in the group carry the JSON Content-Type and Accept entries, although all of them take a
     * RequestBody.
     */
    @o_2("api/common/game/agora/readyCall")
    b_2<BaseResponse> notifyPlaerReady(@a_2 RequestBody body);

    /**
     * 向对方邀请游戏
     */
    @o_2("api/common/game/agora/inviteGame")
    b_2<BaseDataBean<Integer>> inviteAgGameOpponent(@a_2 RequestBody body);

    /**
     * 向对方取消邀请
     */
    @k_2({"Content-Type: application/json","Accept: application/json"})
    @o_2("api/common/game/agora/cancelInvite")
    b_2<BaseResponse> cancelInviteAgGameOpponent(@a_2 RequestBody body);

    /**
     * 对方同意连线
     */
    @k_2({"Content-Type: application/json","Accept: application/json"})
    @o_2("api/common/game/agora/agreeInviteGame")
    b_2<BaseDataBean<Boolean>> agreeAgGameInvite(@a_2 RequestBody body);

    /**
     * 对方拒绝连线
     */
    @k_2({"Content-Type: application/json","Accept: application/json"})
    @o_2("api/common/game/agora/rejectInvite")
    b_2<BaseDataBean<Boolean>> rejectAgGameInvite(@a_2 RequestBody body);

    @o_2("api/common/game/agora/getGameUserLevel")
    b_2<BaseDataBean<Integer>> getGameUserLevel(@a_2 RequestBody body);

    /**
     * 获取游戏邀请状态
     */
    @o_2("api/common/game/agora/getInviteState")
    b_2<BaseDataBean<Integer>> getInviteState(@a_2 RequestBody body);

    /**
     * 查询pk数据
     */
    @o_2("api/common/game/agora/getActorGameInfos")
    b_2<BaseDataBean<AgGameResult>> getAgGameResult(@a_2 RequestBody body);

    /**
     * 开启游戏配置
     */
    @k_2({"Content-Type: application/json","Accept: application/json"})
    @o_2("api/common/game/agora/intializeGame")
    b_2<BaseDataBean<DalriRaIntializeInfo>> getDalriRaIntializeInfo(@a_2 RequestBody body);

    /**
     * 销毁游戏
     */
    @o_2("api/common/game/agora/destroyGame")
    b_2<BaseResponse> destoryDalriRa(@a_2 RequestBody body);

    /**
     * Carries "need_sign:true" while taking no arguments, as getBlackList and
     * getActorAdvsShowCount also do.
     */
    @f("/api/room/agora/config")
    @k_2({"need_sign:true"})
    b_2<BaseDataBean<PushEngineParamInfo>> getPushEngineParams();

    @o_2("/api/user/sms/getVerifyType")
    b_2<BaseDataBean<VerfityTypeInfo>> getVerifyType(@a_2 RequestBody body);

    @f("/api/room/zendaFen/getValidZendaFenList")
    b_2<BaseDataBean<List<ValidZendaFenInfo>>> getValidZendaFenList();

    @o_2("/api/user/account/whatsapp/verify/code/send")
    b_2<BaseDataBean<WhatsAppNumInfo>> getWhatsappVerifyType(@a_2 RequestBody body);

    @f("/api/user/task/actorTaskList")
    b_2<BaseDataBean<ActorTaskListInfo>> getActorTaskList();

    @o_2("/api/user/task/getActorAward")
    b_2<BaseResponse> postCompleteActorTask(@a_2 RequestBody body);

    @o_2("/api/room/roomInfo/checkLine")
    b_2<BaseResponse> conformActorOnline(@a_2 RequestBody body);

    @f("/api/user/blacklist/list")
    @k_2({"need_sign:true"})
    b_2<BaseDataBean<BlackListInfo>> getBlackList();

    @o_2("/api/user/blacklist/black")
    b_2<BaseResponse> changeBlackState(@a_2 RequestBody body);

    @o_2("/api/room/advertise/getAdvertiseList")
    b_2<BaseDataBean<AdListInfo>> getAdList(@a_2 RequestBody body);

    @o_2("/api/room/roomInfo/abnormalEndPk")
    b_2<BaseResponse> abnormalEndPk(@a_2 RequestBody body);

    @o_2("/api/room/advertise/deleteAdvertise")
    b_2<BaseResponse> deleteAdvertise(@a_2 RequestBody body);

    @f("/api/room/advertise/getActorAdvsShowCount")
    @k_2({"need_sign:true"})
    b_2<BaseDataBean<Integer>> getActorAdvsShowCount();

    @o_2("/api/room/advertise/getAdvertiseInfo")
    b_2<BaseDataBean<AdDetailInfo>> getAdInfo(@a_2 RequestBody body);

    @f("/api/room/background/existBackground")
    b_2<BaseDataBean<Integer>> getIsExistBackground();

    @o_2("/api/room/advertise/getAdvertiseShowStatus")
    b_2<BaseDataBean<Integer>> getAdvertiseShowStatus(@a_2 RequestBody body);

    @f("/api/room/advertise/getCheckStatusUpdate")
    b_2<BaseDataBean<AdsCheckStatusUpdate>> getCheckStatusUpdate();

    @o_2("/api/room/advertise/collectAdvertise")
    b_2<BaseDataBean<Long>> postCollectAdvertise(@a_2 RequestBody body);

    @o_2("/api/room/advertise/recordSearch")
    b_2<BaseResponse> postRecordSearch(@a_2 RequestBody body);

    @o_2("/api/room/advertise/removeCollectAds")
    b_2<BaseDataBean<Long>> postRemoveCollectAds(@a_2 RequestBody body);

    @o_2("/api/room/advertise/IsVailbleAdd")
    b_2<BaseDataBean<AdsEnableAdd>> postIsVailbleAdd(@a_2 RequestBody body);

    @o_2("/api/room/advertise/limitShow")
    b_2<BaseDataBean<AdsLimitShow>> postLimitShow(@a_2 RequestBody body);

    @o_2("/api/room/advertise/obsoleteAdvertise")
    b_2<BaseResponse> showOrHideAd(@a_2 RequestBody body);

    @o_2("/api/user/account/verifyPicCode")
    b_2<BaseDataBean<Boolean>> vefityPicNumber(@a_2 RequestBody body);

    @o_2("/api/user/account/phoneNumLoginBefore")
    b_2<BaseDataBean<PhoneNumberLoginBeforeInfo>> postPhoneNumLoginBefore(@a_2 RequestBody body);

    @f("/api/user/task/game/taskList")
    b_2<BaseDataBean<DailyTaskListInfo>> getDailyTaskList();

    @f("/api/user/short/tellaToSeries/getProductHallList")
    b_2<BaseDataBean<DramaProductListInfo>> getDramaHallBannerList();

    /**
     * pageIndex and pageSize are passed as given, and getPreminumPaidUserList uses the same pair
     * of keys.
     */
    @f("/api/user/short/tellaToSeries/getProductList")
    b_2<BaseDataBean<DramaProductListInfo>> getDramaHallProductList(@t_2("pageIndex") int pageIndex, @t_2("pageSize") int pageSize);

    @f("/api/user/short/tellaToSeries/getUserRecentViewInfo")
    b_2<BaseDataBean<DramaRecentProductListInfo>> getDramaHallRecentList();

    @f("/api/user/short/task/list")
    b_2<BaseDataBean<DramaTaskListInfo>> getDramaTaskList(@t_2("productCode") String productCode, @t_2("productItemCode") String productItemCode);

    @f("/api/user/task/game/getUserTaskStatus")
    b_2<BaseDataBean<TaskStatusInfo>> getTaskStatus();

    @o_2("/api/user/task/game/receiveGameMission")
    b_2<BaseResponse> postClaimDailyTask(@a_2 RequestBody body);

    @o_2("/api/user/task/game/buttonClick")
    b_2<BaseResponse> postMarkButtonClicked(@a_2 RequestBody body);

    @f("/api/user/task/game/getLuckDrawConf")
    b_2<BaseDataBean<LuckyDrawConfigInfo>> getLuckyDrawConfig();

    @o_2("/api/room/roomInfo/leaveCount")
    b_2<BaseDataBean<Integer>> getAnchorLeaveCount(@a_2 RequestBody body);

    @o_2("/api/room/roomInfo/actorLeave")
    b_2<BaseResponse> openAnchorLeaveMode(@a_2 RequestBody body);

    @o_2("/api/room/roomInfo/actorCancelLeave")
    b_2<BaseResponse> quiteAnchorLeaveMode(@a_2 RequestBody body);

    @f("/api/user/short/tellaToSeries/getUserProductItemList")
    b_2<BaseDataBean<TellaToDetail>> getTellaToDetailList(@t_2("productCode") String productCode);

    @f("/api/user/short/tellaToSeries/getUserProductItemStat")
    b_2<BaseDataBean<TellaToVideoModel>> getTellaToVideoModel(@t_2("productCode") String productCode, @t_2("productItemCode") String productItemCode);

    @f("/api/user/short/tellaToSeries/getUserProductInfoByRoomId")
    b_2<BaseDataBean<TellaToRoomInfo>> getTellaToRoomInfo(@t_2("roomId") long roomId, @t_2("roomSource") long roomSource);

    @f("/api/user/short/tellaToSeries/getUserShortPrice")
    b_2<BaseDataBean<DramaPriceInfo>> getTellaToPrice(@t_2("productCode") String productCode, @t_2("productItemCode") String productItemCode);

    @f("/api/user/short/tellaToSeries/getHomeShortRoomInfo")
    b_2<BaseDataBean<PopularDramaPlaceInfo>> getPopularTellaToPosInfo();

    @o_2("/api/user/short/task/logDailyTasksFromEntranceClick")
    b_2<BaseResponse> postDramaGamePlayTime(@a_2 RequestBody body);

    @o_2("/api/user/relation/setPrivacyState")
    b_2<BaseResponse> setPrivacyState(@a_2 RequestBody body);

    /**
     * unlockShort and updateUserProductInteraction both return DramaEpisodeUnlockResult. Callers
     * therefore read the same result type after unlocking an episode and after recording its
     * playback.
     */
    @o_2("/api/user/short/tellaToSeries/unlockShort")
    b_2<BaseDataBean<DramaEpisodeUnlockResult>> postUnlockExclusiveDrama(@a_2 RequestBody body);

    @o_2("/api/user/short/tellaToSeries/updateUserProductInteraction")
    b_2<BaseDataBean<DramaEpisodeUnlockResult>> postInsertDramaPlayRecord(@a_2 RequestBody body);

    @f("api/common/game/sud/code")
    b_2<BaseDataBean<SudGameCodeBean>> getSudGameCode();

    /**
     * cityId is a boxed Integer, so callers may pass null. The two int parameters are primitives
     * and always carry a value.
     */
    @f("/api/user/payment/beanAmountTiers")
    b_2<BaseDataBean<CommonGoodsListInfo>> getCommonGoods(@t_2("paymentMode") int paymentMode, @t_2("paymentTarget") int paymentTarget, @t_2("cityId") Integer cityId);

    @f("/api/room/engine/config")
    b_2<BaseDataBean<BeautyEngineConfig>> getBeautyEngineConfig();

    /**
     * The key sent is "device", although the Java parameter is named deviceName.
     */
    @f("/api/user/config/getLogUploadConfigForDevice")
    b_2<BaseDataBean<Boolean>> getLogConfig(@t_2("device") String deviceName);

    @o_2("/api/user/config/uploadAppLog")
    b_2<BaseResponse> postUploadLogResult(@a_2 RequestBody body);

    /**
     * Returns OauthCodeBean directly rather than a BaseDataBean or BaseResponse wrapper. Its path
     * also lies outside the api/ tree that every other method uses.
     */
    @f("openplatform/oauth/getOpenplatformCode")
    b_2<OauthCodeBean> goOAuth(@t_2("appId") String appId);
    @f("/api/user/activity/preview/notify")
    b_2<BaseDataBean<CampaignMessage>> getCampaignMessages(@t_2("isNew") int isNew);

    @f("/api/room/pk/recentList")
    b_2<BaseDataBean<PkRecentListRes>> getPkRecentListRes();

    @f("/api/user/payment/rechargePopList")
    b_2<BaseDataBean<List<RewardPackListInfo>>> getRewardPackList();

    @f("/api/user/payment/topUpSpecialOfferPackage")
    b_2<BaseDataBean<SpecialGiftRewardInfo>> getSpecialGiftPackRewardList(@t_2("paymentMode") int paymentMode, @t_2("paymentPlatform") int paymentPlatform);

    @o_2("/api/room/multi/video/setMode")
    b_2<BaseResponse> postSetRenriTorPerformanceMode(@a_2 RequestBody body);

    /**
     * Same path string as getRenriTorConfigInfo. The two are told apart only by their annotation
     * and by this one taking a RequestBody while the other takes a roomId, so the path must stay
     * identical on both.
     */
    @o_2("/api/room/multi/video/config")
    b_2<BaseResponse> postSaveRenriTorRoomConfig(@a_2 RequestBody body);

    /**
     * Reads the config that postSaveRenriTorRoomConfig writes, on the same path.
     */
    @f("/api/room/multi/video/config")
    b_2<BaseDataBean<RenriTorRoomConfig>> getRenriTorConfigInfo(@t_2("roomId") long roomId);

    @o_2("/api/room/multi/video/setPlay")
    b_2<BaseResponse> postSetRenriTorRoomEffect(@a_2 RequestBody body);
    @o_2("/api/room/multi/video/setAllBanSpeakState")
    b_2<BaseResponse> postSetRenriTorAllBanSpeakState(@a_2 RequestBody body);

    /**
     * These four methods carry full URLs with scheme and host, while every other method here
     * carries only a path. Each Release/Debug pair has the same path and the same annotation
     * entries and differs only in host and in https versus http. A path change therefore has to be
     * made on both methods of a pair.
     */
    @k_2({"Content-Type: application/json","Accept: application/json","need_sign:true"})
    @o_2("https://api.service.example/api/base_activity/news/getRecommendNews")
    b_2<RecommendNewsBean> getKimiReleaseRecommendNews(@a_2 RequestBody body);

    /**
     * Debug counterpart of getKimiReleaseRecommendNews, using plain http on the dev host.
     */
    @k_2({"Content-Type: application/json","Accept: application/json","need_sign:true"})
    @o_2("http://api-dev.service.example/api/base_activity/news/getRecommendNews")
    b_2<RecommendNewsBean> getKimiDebugRecommendNews(@a_2 RequestBody body);

    /**
     * The view-record pair returns the same RecommendNewsBean type as the recommendation pair, not
     * BaseResponse.
     */
    @k_2({"Content-Type: application/json","Accept: application/json","need_sign:true"})
    @o_2("https://api.service.example/api/base_activity/news/saveViewRecord")
    b_2<RecommendNewsBean> saveKimiReleaseViewRecord(@a_2 RequestBody body);

    @k_2({"Content-Type: application/json","Accept: application/json","need_sign:true"})
    @o_2("http://api-dev.service.example/api/base_activity/news/saveViewRecord")
    b_2<RecommendNewsBean> saveKimiDebugViewRecord(@a_2 RequestBody body);

    @o_2("/api/room/admin/invite")
    b_2<BaseResponse> postRoomAdminInviteSet(@a_2 RequestBody body);

    @o_2("/api/room/admin/acceptOrRefuse")
    b_2<BaseResponse> postRoomAdminAcceptORefuse(@a_2 RequestBody body);

    @f("/api/room/privacy/actor/getInviteGiftList")
    b_2<BaseDataBean<List<PremiumGiftEntity>>> getPreminumInviteGiftList();

    @o_2("/api/room/privacy/actor/updateLiveConfig")
    b_2<BaseDataBean<Boolean>> postPreminumUpdateLiveConfig(@a_2 RequestBody body);

    @f("/api/room/privacy/actor/getPaidUserList")
    b_2<BaseDataBean<PreminumPaidUserListInfo>> getPreminumPaidUserList(@t_2("pageIndex") int pageIndex, @t_2("pageSize") int pageSize);

    @f("/api/user/payment/getUserCumTopOfferProgress")
    b_2<BaseDataBean<DailyTaskRewardInfo>> getDailyTaskRewardInfo();

    @f("/api/room/privacy/actor/canUseFunction")
    b_2<BaseDataBean<Boolean>> getCanShowPremiumLive();

    @f("/api/user/task/getActorTaskStatus")
    b_2<BaseDataBean<LiveTaskStatus>> getLiveTaskStatus();

    @o_2("api/common/game/turntable/end")
    b_2<BaseResponse> postStopWheelPanGame(@a_2 RequestBody body);

    @f("/api/user/payment/hasUserCompletedSpecificProductFirstRecharge")
    b_2<BaseDataBean<SpecialGiftPackFirstChargeInfo>> getSpecificGiftPackFirstCharge(@t_2("paymentPlatform") int paymentPlatform);

}
