package com.galmeto.kkcommon.okhttp;

import com.galmeto.kkcommon.giftdata.struct.AllGiftInfo;
import com.galmeto.kkcommon.okhttp.bean.AchievementMedals;
import com.galmeto.kkcommon.okhttp.bean.ActorAdvanceNoticeBean;
import com.galmeto.kkcommon.okhttp.bean.ActorInfoState;
import com.galmeto.kkcommon.okhttp.bean.ActorPaymentModifyNotice;
import com.galmeto.kkcommon.okhttp.bean.AdvanceNoticeBean;
import com.galmeto.kkcommon.okhttp.bean.AgGameGiftConfig;
import com.galmeto.kkcommon.okhttp.bean.AgencyExchangeConfigInfo;
import com.galmeto.kkcommon.okhttp.bean.AgencyRecordsInfo;
import com.galmeto.kkcommon.okhttp.bean.AgentRegionList;
import com.galmeto.kkcommon.okhttp.bean.AgoraDenoiserLevel;
import com.galmeto.kkcommon.okhttp.bean.BadgeRedPoint;
import com.galmeto.kkcommon.okhttp.bean.BaseResponse;
import com.galmeto.kkcommon.okhttp.bean.CheckBindPhoneBean;
import com.galmeto.kkcommon.okhttp.bean.ClearPkPunishCryConfig;
import com.galmeto.kkcommon.okhttp.bean.ClickInviteJoinMsg;
import com.galmeto.kkcommon.okhttp.bean.ConfigInfoByKeyRes;
import com.galmeto.kkcommon.okhttp.bean.ConsignorUserList;
import com.galmeto.kkcommon.okhttp.bean.ContributionRankBean;
import com.galmeto.kkcommon.okhttp.bean.CountResponse;
import com.galmeto.kkcommon.okhttp.bean.DealJoinApply;
import com.galmeto.kkcommon.okhttp.bean.DeeplinkNewsBean;
import com.galmeto.kkcommon.okhttp.bean.DeeplinkRoomBean;
import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeList;
import com.galmeto.kkcommon.okhttp.bean.DynamicVideoRecommendList;
import com.galmeto.kkcommon.okhttp.bean.EventMedal;
import com.galmeto.kkcommon.okhttp.bean.FansRankingListV2;
import com.galmeto.kkcommon.okhttp.bean.FeedbackListBean;
import com.galmeto.kkcommon.okhttp.bean.FeedbackNumBean;
import com.galmeto.kkcommon.okhttp.bean.FilterSensitiveWords;
import com.galmeto.kkcommon.okhttp.bean.FriendsListBean;
import com.galmeto.kkcommon.okhttp.bean.GameCataListInfo;
import com.galmeto.kkcommon.okhttp.bean.GameCenterMatchBean;
import com.galmeto.kkcommon.okhttp.bean.GameRecordsList;
import com.galmeto.kkcommon.okhttp.bean.GameRoomListBean;
import com.galmeto.kkcommon.okhttp.bean.GameTypeListBean;
import com.galmeto.kkcommon.okhttp.bean.GeneralConfigBean;
import com.galmeto.kkcommon.okhttp.bean.GiftGuideBean;
import com.galmeto.kkcommon.okhttp.bean.GroupConfigBean;
import com.galmeto.kkcommon.okhttp.bean.GroupInfoBean;
import com.galmeto.kkcommon.okhttp.bean.GroupJoinApplyList;
import com.galmeto.kkcommon.okhttp.bean.GroupLabelsList;
import com.galmeto.kkcommon.okhttp.bean.GroupMemberListInfo;
import com.galmeto.kkcommon.okhttp.bean.GroupNewsListBean;
import com.galmeto.kkcommon.okhttp.bean.GroupPrestigeBean;
import com.galmeto.kkcommon.okhttp.bean.GroupRankBean;
import com.galmeto.kkcommon.okhttp.bean.GroupTasksBean;
import com.galmeto.kkcommon.okhttp.bean.HeartbeatSwitchConfig;
import com.galmeto.kkcommon.okhttp.bean.HomePageTheme;
import com.galmeto.kkcommon.okhttp.bean.HotCityBean;
import com.galmeto.kkcommon.okhttp.bean.HourRankInfo;
import com.galmeto.kkcommon.okhttp.bean.IMAssistantBean;
import com.galmeto.kkcommon.okhttp.bean.IMUserProfile;
import com.galmeto.kkcommon.okhttp.bean.CalvenexConfig;
import com.galmeto.kkcommon.okhttp.bean.KimiNewsConfig;
import com.galmeto.kkcommon.okhttp.bean.LanguageBean;
import com.galmeto.kkcommon.okhttp.bean.LatestVersionBean;
import com.galmeto.kkcommon.okhttp.bean.LiveDurationBean;
import com.galmeto.kkcommon.okhttp.bean.LiveStatBean;
import com.galmeto.kkcommon.okhttp.bean.LoginBgTypeInfo;
import com.galmeto.kkcommon.okhttp.bean.LoginWhatsAppBean;
import com.galmeto.kkcommon.okhttp.bean.LuckRoomBgmBean;
import com.galmeto.kkcommon.okhttp.bean.ElreRaList;
import com.galmeto.kkcommon.okhttp.bean.LuckyWinInfoList;
import com.galmeto.kkcommon.okhttp.bean.LudoGameList;
import com.galmeto.kkcommon.okhttp.bean.LudoStopResult;
import com.galmeto.kkcommon.okhttp.bean.BriviToDrawInfo;
import com.galmeto.kkcommon.okhttp.bean.BriviToGameInfo;
import com.galmeto.kkcommon.okhttp.bean.MyLuckyWonList;
import com.galmeto.kkcommon.okhttp.bean.NoticeLiveBean;
import com.galmeto.kkcommon.okhttp.bean.PasswordAndAccountStatus;
import com.galmeto.kkcommon.okhttp.bean.PaymentModeDesc;
import com.galmeto.kkcommon.okhttp.bean.PayoutRecordsBean;
import com.galmeto.kkcommon.okhttp.bean.PayoutResultInfo;
import com.galmeto.kkcommon.okhttp.bean.PkRunIconConfig;
import com.galmeto.kkcommon.okhttp.bean.PraiseResult;
import com.galmeto.kkcommon.okhttp.bean.PropListInfos;
import com.galmeto.kkcommon.okhttp.bean.PushTestFileBean;
import com.galmeto.kkcommon.okhttp.bean.RankBannersBean;
import com.galmeto.kkcommon.okhttp.bean.RealCityInfo;
import com.galmeto.kkcommon.okhttp.bean.ReceiveTaskReward;
import com.galmeto.kkcommon.okhttp.bean.RecommendGroups;
import com.galmeto.kkcommon.okhttp.bean.RecordBreakbanner;
import com.galmeto.kkcommon.okhttp.bean.RegisterValridorInfo;
import com.galmeto.kkcommon.okhttp.bean.RemainTimeBean;
import com.galmeto.kkcommon.okhttp.bean.RemoveFansResultInfo;
import com.galmeto.kkcommon.okhttp.bean.ReplyListBean;
import com.galmeto.kkcommon.okhttp.bean.RoomGameSwitchConfigBean;
import com.galmeto.kkcommon.okhttp.bean.RoomGiftCountConfig;
import com.galmeto.kkcommon.okhttp.bean.RoomMemberRankInfo;
import com.galmeto.kkcommon.okhttp.bean.RoomSocketRes;
import com.galmeto.kkcommon.okhttp.bean.RoomStreamRes;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularState;
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;
import com.galmeto.kkcommon.okhttp.bean.SearchTopicBean;
import com.galmeto.kkcommon.okhttp.bean.ShareRelativeConfig;
import com.galmeto.kkcommon.okhttp.bean.ShovelWeekBoardRes;
import com.galmeto.kkcommon.okhttp.bean.ShovelWeekLastRes;
import com.galmeto.kkcommon.okhttp.bean.ShovelWeekThisRes;
import com.galmeto.kkcommon.okhttp.bean.SkHostBean;
import com.galmeto.kkcommon.okhttp.bean.StFilterModelBean;
import com.galmeto.kkcommon.okhttp.bean.StMakeupListInfo;
import com.galmeto.kkcommon.okhttp.bean.StModelFileBean;
import com.galmeto.kkcommon.okhttp.bean.StStickerListInfo;
import com.galmeto.kkcommon.okhttp.bean.StarTalentApplyParameter;
import com.galmeto.kkcommon.okhttp.bean.SudConfig;
import com.galmeto.kkcommon.okhttp.bean.SuperHotList;
import com.galmeto.kkcommon.okhttp.bean.SupportPaymentAccountList;
import com.galmeto.kkcommon.okhttp.bean.BrabeZaCartoonConfig;
import com.galmeto.kkcommon.okhttp.bean.BrabeZaFansListInfo;
import com.galmeto.kkcommon.okhttp.bean.Templates;
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo;
import com.galmeto.kkcommon.okhttp.bean.TopPicksConfig;
import com.galmeto.kkcommon.okhttp.bean.TopPrivateSessionList;
import com.galmeto.kkcommon.okhttp.bean.TopupForFriendConfig;
import com.galmeto.kkcommon.okhttp.bean.UnViewedUpgradeCard;
import com.galmeto.kkcommon.okhttp.bean.UpdateUserPaymentResponse;
import com.galmeto.kkcommon.okhttp.bean.UserAllocatedAgencyBean;
import com.galmeto.kkcommon.okhttp.bean.UserContribution;
import com.galmeto.kkcommon.okhttp.bean.UserCurrentPaymentAccount;
import com.galmeto.kkcommon.okhttp.bean.UserMedalDetail;
import com.galmeto.kkcommon.okhttp.bean.UserMedalInfo;
import com.galmeto.kkcommon.okhttp.bean.UserMsgShowSituation;
import com.galmeto.kkcommon.okhttp.bean.UserRichLevel;
import com.galmeto.kkcommon.okhttp.bean.VerifyExchangePwdResult;
import com.galmeto.kkcommon.okhttp.bean.VersionLimitBean;
import com.galmeto.kkcommon.okhttp.bean.WelneLorEmojConfigBean;
import com.galmeto.kkcommon.okhttp.bean.WelneLorRoomInfo;
import com.galmeto.kkcommon.okhttp.bean.WelneLorTagsConfigBean;
import com.galmeto.kkcommon.okhttp.bean.WhetherRechargeBean;
import com.galmeto.kkcommon.okhttp.bean.WhiteListAndExchangeParameters;
import com.galmeto.kkcommon.okhttp.bean.WithDrawAccountList;
import com.galmeto.kkcommon.struct.ActorSeasonRankInfo;
import com.galmeto.kkcommon.struct.CurrentSeasonInfo;
import com.galmeto.kkcommon.struct.PKPunishListInfo;
import com.galmeto.kkcommon.struct.PKSeasonActorHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonHistoryInfo;
import com.galmeto.kkcommon.struct.PKSeasonRankInfo;
import com.galmeto.kkcommon.struct.RoomGameListInfo;
import com.galmeto.kkcommon.struct.RoomEvsavioInfo;
import com.galmeto.kkcommon.struct.WelneLorThemeListInfo;

import fr.b_2;

import hr.f;
import hr.k_2;
import hr.t_2;
import hr.u_2;

import java.util.Map;

/**
 * Every method returns b_2 wrapping the type it declares. Almost all of them go to the same
 * relative path "cytaVan/entrance" and send one string under the name "parameter". Those requests
 * differ only in jsonStr, so the JSON a caller builds has to carry whatever tells the operations
 * apart. The declared return type only decides how the reply is read, never what is asked for.
 */
public interface IApi {

    /**
     * Nothing in this signature sets it apart from the other entrance calls. Copying a method and
     * changing only its name or return type still sends the same request unless the caller also
     * builds a different jsonStr.
     */
    @f("cytaVan/entrance")
    b_2<GameCenterMatchBean> getGameCenterMatch(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<DeeplinkNewsBean> getNewsForDeepLink(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<DeeplinkRoomBean> getRoomForDeepLink(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<RealCityInfo> getRealCityByIp(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<GiftGuideBean> getGiftGuide(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<WhiteListAndExchangeParameters> getExchangeParameter(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<SuperHotList> getSuperPopularList(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<UserMedalInfo> getUserMedalInfo(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<UserMedalDetail> getUserMedalDetail(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<HotCityBean> getHotCountryCfg(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<UserRichLevel> getUserRichLevel(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<CountResponse> getWhetherFollowed(@t_2("parameter")String jsonStr);

    /**
     * This call and the next two all read their reply as ElreRaList. A field added, renamed or
     * removed there changes all three rank replies at once.
     */
    @f("cytaVan/entrance")
    b_2<ElreRaList> getLuckyUserRankInfo(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<ElreRaList> getLuckyActorRankInfo(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<ElreRaList> getTopElreRaInfo(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<MyLuckyWonList> getMyWinRewardInfo(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<LuckyWinInfoList> getLuckyWinRewardInfo(@t_2("parameter")String jsonStr);

    /**
     * The reply is read as PraiseResult rather than BaseResponse, so the caller gets whatever that
     * type declares beyond a plain outcome.
     */
    @f("cytaVan/entrance")
    b_2<PraiseResult> requestPraise(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<VersionLimitBean> getVersionLimit(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<HomePageTheme> getThemeConfig(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<PasswordAndAccountStatus> getPasswordAndAccountStatus(@t_2("parameter")String jsonStr);


    @f("cytaVan/entrance")
    b_2<VerifyExchangePwdResult> verifyExchangePassword(@t_2("parameter")String jsonStr);

    /**
     * Calls typed BaseResponse, such as this one, get no payload beyond what BaseResponse itself
     * declares. Callers learn only the outcome, and nothing more can be read without changing the
     * return type here.
     */
    @f("cytaVan/entrance")
    b_2<BaseResponse> bindLanguage(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<PropListInfos> getPropList(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<StModelFileBean> getStModelConfig(@t_2("parameter")String jsonStr);


    @f("cytaVan/entrance")
    b_2<LoginBgTypeInfo> getLoginBgType(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<DynamicVideoRecommendList> getDynamicVideoRecommendList(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<StStickerListInfo> getStStickerConfig(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> userAvatarBorder(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<StFilterModelBean> getStFilterConfig(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<PushTestFileBean> getPushTestConfig(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> setExchangePassword(@t_2("parameter")String jsonStr);


    @f("cytaVan/entrance")
    b_2<EventMedal> getEventMedal(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<AchievementMedals> getAchievementMedals(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<UserAllocatedAgencyBean> getUserAllocatedAgency(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<AgencyRecordsInfo> getActorExchangeRecords(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConsignorUserList> getConsignorUserList(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<ActorInfoState> getActorInfoState(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<IMUserProfile> getIMUserProfile(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<PayoutRecordsBean> getPayoutRecord(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getInviteJoinGroup(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<GroupInfoBean> getUserGroupInfo(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<GroupRankBean> getGroupRank(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getShareToFriend(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<GroupTasksBean> getGroupTasks(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getShareLiveRoom(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<ContributionRankBean> getContributionRank(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<SearchTopicBean> getSearchTopic(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<NoticeLiveBean> getRoundRoomAct(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<GroupLabelsList> getGroupLabels(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getSaveGroup(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<GroupMemberListInfo> getGroupMemberList(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<RecommendGroups> getRecommendGroups(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getApplyJoinGroup(@t_2("parameter")String jsonStr);

    /**
     * This is the first of several calls typed ConfigInfoByKeyRes with a type argument. The only
     * thing that picks the config key is jsonStr. The key requested there and the type argument
     * have to match, or the payload is read into the wrong shape.
     */
    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<StMakeupListInfo>> getStMakeupConfig(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<GroupJoinApplyList> getJoinApplyList(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<DelayRedEnvelopeList> getDelayRedEnvelopeRecord(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<CheckBindPhoneBean> getCheckBindPhone(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<KimiNewsConfig> isGetKimiliveNewsConfig(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> removeGroupManagerIdentity(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> actorAppeal(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getReplyFeedback(@t_2("parameter")String jsonStr);

    /**
     * getFinishTask and getReceiveTaskReward both read ReceiveTaskReward. Changing that type
     * affects both the finish and the receive replies.
     */
    @f("cytaVan/entrance")
    b_2<ReceiveTaskReward> getFinishTask(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getOperatorUserMedal(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> deleteMsgEntrance(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<ReceiveTaskReward> getReceiveTaskReward(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getIncrLiveRoomShareCount(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> addGroupManagerIdentity(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<DealJoinApply> getDealJoinApply(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> changeGroupOwner(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> postAFID(@t_2("parameter")String jsonStr);

    @f("cytaVan/entrance")
    b_2<FeedbackListBean> getFeedbackList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ReplyListBean> getFeedbackDetail(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<FeedbackNumBean> getFeedbackNum(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<GroupNewsListBean> getGroupNewsList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RoomEvsavioInfo> getEvsavio(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> buyWelneLorTheme(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> useWelneLorTheme(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<UserContribution> getUserContribution(@t_2("parameter") String jsonStr);

    /**
     * The PK season calls below each read their own struct type from the kkcommon.struct package,
     * not from okhttp.bean, so their reply shapes live there.
     */
    @f("cytaVan/entrance")
    b_2<PKSeasonHistoryInfo> getConfLadderMatchList(@t_2("parameter") String jsonStr);

    /**
     * PKSeasonRankInfo is also the reply type of getUserContributionRankList. Both rank lists must
     * keep fitting the same fields.
     */
    @f("cytaVan/entrance")
    b_2<PKSeasonRankInfo> getActorRankList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ActorSeasonRankInfo> getActorRankInfoBySeasonId(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<PKSeasonActorHistoryInfo> getMyRecentLadderMatch(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<AdvanceNoticeBean> getAdvanceNotice(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ActorAdvanceNoticeBean> getActorAdvanceNotice(@t_2("parameter") String jsonStr);


    @f("cytaVan/entrance")
    b_2<CurrentSeasonInfo> getCurrentSeasonInfo(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<PKPunishListInfo> getPKPunishList(@t_2("parameter") String jsonStr);

    // The header selects the socket domain as base URL for this request
    @f("/")
    @k_2("urlName:DOMAIN_SOCKET")
    b_2<RoomSocketRes> getSocketAddress(@u_2 Map<String, Object> map);

    @f("cytaVan/entrance")
    b_2<RoomStreamRes> getStreamAddress(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> serverKickout(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getReportNewComment(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> bindAccountAll(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> getRequestAfterUpgrade(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<GameRoomListBean> getGameRoomList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<GameTypeListBean> getGameTypeList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<WelneLorRoomInfo> getWelneLorRoomInfo(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<WelneLorEmojConfigBean> getWelneLorEmojConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> submitFeedback(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<FilterSensitiveWords> getFilterSensitiveWords(@t_2("parameter") String jsonStr);

    /**
     * The config calls from here on differ only in the ConfigInfoByKeyRes type argument and in the
     * key named in jsonStr. Adding one means pairing a new key with a new type argument.
     */
    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<SudConfig>> getSudConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<GeneralConfigBean>> getGeneralConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<BrabeZaCartoonConfig>> getBrabeZaAnim(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<RoomGiftCountConfig>> getRoomGiftCountConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<HeartbeatSwitchConfig>> getHeartbeatSwitchConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<LanguageBean>> getLanguageConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BriviToGameInfo> getBriviToGameInfo(@t_2("parameter") String jsonStr);

    /**
     * The reply is read as BriviToDrawInfo, not as a type named after records. A caller
     * expecting a record list gets the fields of that type.
     */
    @f("cytaVan/entrance")
    b_2<BriviToDrawInfo> getBriviToGameRecordList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BadgeRedPoint> getBadgeRedPoint(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<AgencyExchangeConfigInfo> getAgencyExchangeConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RecordBreakbanner> getRecordBreakBanners(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<HourRankInfo> getHourRank(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<LiveDurationBean> getLiveDuration(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RegisterValridorInfo> getRegisterLink(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<LiveStatBean> getLiveStat(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<PayoutResultInfo> submitPayout(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RemainTimeBean> getRemainTime(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<GameRecordsList> getGameRecords(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<WithDrawAccountList> getWithdrawAccounts(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<FansRankingListV2> getFansRankingListV2(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<UnViewedUpgradeCard> getUnViewedUpgradeCard(@t_2("parameter") String jsonStr);

    /**
     * This call shares PKSeasonRankInfo with getActorRankList, so a user contribution list and an
     * actor rank list are read with the same fields.
     */
    @f("cytaVan/entrance")
    b_2<PKSeasonRankInfo> getUserContributionRankList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> checkChangeProfilePermission(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> removeGroupMember(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RemoveFansResultInfo> removeFans(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> saveWelneLorRoomInfo(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<WelneLorTagsConfigBean> getWelneLorTagsConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<WhetherRechargeBean> getUserFirstRechargeInfo(@t_2("parameter") String jsonStr);

    /**
     * The full theme list and the user's own themes both read WelneLorThemeListInfo. A change
     * for one list applies to the other.
     */
    @f("cytaVan/entrance")
    b_2<WelneLorThemeListInfo> getWelneLorThemesList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<WelneLorThemeListInfo> getWelneLorMyThemes(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<LatestVersionBean> getLatestVersion(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RankBannersBean> getRankBanners(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<TopPrivateSessionList> getTopPrivateSessionList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<TopOneInfo> getTopOneInfo(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<UpdateUserPaymentResponse> getUpdateUserPaymentAccount(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ActorPaymentModifyNotice> getActorPaymentModifyNotice(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<PkRunIconConfig>> getPkRunIconConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<UserCurrentPaymentAccount> getUserCurrentPaymentAccount(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<SupportPaymentAccountList> getSupportPaymentAccountList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ShareRelativeConfig> getShareRelativeConfig(@t_2("parameter") String jsonStr);

    /**
     * These three weekly gift rank calls each have a separate reply type: this week, summary and
     * last week. None of them can be read as another.
     */
    @f("cytaVan/entrance")
    b_2<ShovelWeekThisRes> getWeeklyGiftRankDetail(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ShovelWeekBoardRes> getWeeklyGiftRankSummary(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ShovelWeekLastRes> getLastWeekGiftRankDetail(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<LudoGameList> reqLudoGamesStatus(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BrabeZaFansListInfo> reqBrabeZaFansList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<LudoStopResult> reqStopLudoGame(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<SkHostBean> getSkHost(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ClickInviteJoinMsg> getClickInviteJoinMsg(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<GroupConfigBean> getGroupConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<LuckRoomBgmBean> getRoomBgmConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<IMAssistantBean> getFetchMessage(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<UserMsgShowSituation> getUserMsgShowSituation(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ClearPkPunishCryConfig> getClearPkPunishCry(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<CalvenexConfig>> getCalvenexConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<AgGameGiftConfig>> getAgGameGiftConfig(@t_2("parameter") String jsonStr);


    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<TopupForFriendConfig>> getTopupForFriendConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RoomGameSwitchConfigBean> getRoomGameSwitchConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<TopPicksConfig>> getTopPicksConfig(@t_2("parameter") String jsonStr);


    /**
     * The name is generic, but the reply is always read as LoginWhatsAppBean, not
     * ConfigInfoByKeyRes. Only a key whose value fits that bean can be requested here.
     */
    @f("cytaVan/entrance")
    b_2<LoginWhatsAppBean> getInfoByKey(@t_2("parameter") String jsonStr);

    /**
     * The payload under the requested key is read as PaymentModeDesc through the same
     * ConfigInfoByKeyRes wrapper as the other config calls.
     */
    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<PaymentModeDesc>> getPaymentModeDes(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RoomGameListInfo> getRoomGameList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RoomMemberRankInfo> getRoomMemeberRankInfo(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<GameCataListInfo> getGameRecordCataList(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<AllGiftInfo> getAllGiftInfo(@t_2("parameter") String jsonStr);

    /**
     * The original and V2 super popular states are separate types. A reply meant for one is not
     * read correctly as the other.
     */
    @f("cytaVan/entrance")
    b_2<RoomSuperPopularState> getRoomSuperPopularState(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<RoomSuperPopularStateV2> getRoomSuperPopularStateV2(@t_2("parameter") String jsonStr);


    @f("cytaVan/entrance")
    b_2<BaseResponse> getApplyActorInfo(@t_2("parameter") String jsonStr);


    @f("cytaVan/entrance")
    b_2<GroupPrestigeBean> getGroupPrestige(@t_2("parameter") String jsonStr);


    @f("cytaVan/entrance")
    b_2<StarTalentApplyParameter> getStarTalentApplyParameter(@t_2("parameter") String jsonStr);


    @f("cytaVan/entrance")
    b_2<BaseResponse> getApplyForStarTalent(@t_2("parameter") String jsonStr);


    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<AgoraDenoiserLevel>> getAgoraDenoiserLevelsConfig(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<AgentRegionList> getAgentRegionList(@t_2("parameter") String jsonStr);


    /**
     * The type argument is String, so the value under this key is kept as a plain string rather
     * than mapped to a bean. Any parsing falls to the caller.
     */
    @f("cytaVan/entrance")
    b_2<ConfigInfoByKeyRes<String>> getExcludedPhoneModels(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<FriendsListBean> getFriendsList(@t_2("parameter") String jsonStr);

    /**
     * This method names a full address instead of the relative entrance path, so it goes to a
     * different host than the base used by the other calls. It still sends jsonStr under the name
     * "parameter".
     */
    @f("https://pay.paysite.example/api8/entrance?")
    b_2<StripeGoodsBean> getStripeGoods(@t_2("parameter") String jsonStr);


    /**
     * This call takes no arguments. The request is fixed entirely by this full address, which
     * targets the entrance path on one specific host instead of the base. The reply is read only
     * as BaseResponse.
     */
    @f("https://api.livehub.example/cytaVan/entrance")
    b_2<BaseResponse> checkKktv9Domain();


    /**
     * This call takes no arguments and fetches a fixed JSON file by its full address. The file
     * body is read as Templates, so the file's layout and that type have to agree.
     */
    @f("https://rescdn.livehub.example/share/mobile/test_config/templates_onmic25112501.json")
    b_2<Templates> getKktv9MicTemplates();

    @f("https://rescdn.livehub.example/share/mobile/test_config/templates_onmic25112501.json")
    b_2<Templates> getKktv9TestMicTemplates();

    /**
     * Like checkKktv9Domain, this call takes no arguments and is fixed to the entrance path on one
     * specific host. It returns only BaseResponse.
     */
    @f("https://api.streamhost.example/cytaVan/entrance")
    b_2<BaseResponse> checkSktvDomain();


    /**
     * Disbanding and leaving a group both return only BaseResponse. The caller learns the outcome
     * but gets no updated group data back.
     */
    @f("cytaVan/entrance")
    b_2<BaseResponse> disbandGroup(@t_2("parameter") String jsonStr);

    @f("cytaVan/entrance")
    b_2<BaseResponse> retreatGroup(@t_2("parameter") String jsonStr);


}
