package app.room.message2

import app.gift.socket.PrizeWinMessage
import app.parser2.FansListParser
import app.parser2.RoomIndexParser
import app.parser2.RoomNoticeParser
import app.parser2.RoomPostParser
import app.parser2.UserActionParser
import app.parser2.UserPageParser
import app.parser3.ActorLevelUpInfo
import app.parser3.BalanceParser
import app.parser3.ChatMessage
import app.parser3.ChatMessageParser
import app.parser3.ChatMsgParser
import app.parser3.DialogParser
import app.parser3.GiftMsgParser
import app.parser3.GiftSendInfo
import app.parser3.LanguageParser
import app.parser3.LoginBlockParser
import app.parser3.PmcParser
import app.parser3.RoomChangeParser
import app.parser3.RoomCountParser
import app.parser3.RoomMemberParser
import app.parser3.UserProfileParser
import app.parser3.WalletParser
import app.room.message.PostBundle
import app.room.message.RoomPost
import com.galmeto.kkcommon.giftdata.struct.Gift
import com.galmeto.kkcommon.giftdata.struct.RoomGiftCategoryList
import com.galmeto.kkcommon.giftdata.struct.RoomGiftCornerIconList
import com.galmeto.kkcommon.giftdata.struct.StockGiftInSufficientInfo
import com.galmeto.kkcommon.giftdata.struct.StockGiftList
import com.galmeto.kkcommon.giftdata.struct.StockGiftRefreshInfo
import com.galmeto.kkcommon.giftdata.struct.StockRedIconList
import com.galmeto.kkcommon.okhttp.bean.DelayRedEnvelopeInfo
import com.galmeto.kkcommon.okhttp.bean.BriviToDrawInfo
import com.galmeto.kkcommon.okhttp.bean.BriviToGameEndInfo
import com.galmeto.kkcommon.okhttp.bean.BriviToGameInfo
import com.galmeto.kkcommon.okhttp.bean.PraiseInfo
import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2
import com.galmeto.kkcommon.okhttp.bean.TopOneInfo
import com.galmeto.kkcommon.struct.ActorDailyTaskInfoBean
import com.galmeto.kkcommon.struct.CydeNixDetailBean
import com.galmeto.kkcommon.struct.GiftEntry
import com.galmeto.kkcommon.struct.GiftSentInfo
import com.galmeto.kkcommon.struct.PasterInfo
import com.galmeto.kkcommon.struct.PlayGiftById
import com.galmeto.kkcommon.struct.PointRecord
import com.galmeto.kkcommon.struct.RecordBreakingBean
import com.galmeto.kkcommon.struct.RoomCurrH5Games
import com.galmeto.kkcommon.struct.RoomMember
import com.galmeto.kkcommon.struct.TaskReward
import com.galmeto.kkcommon.struct.WelcomeFromInfo
import com.galmeto.kkroom.room.flyway.MarqueeItem
import com.galmeto.kkroom.room.flyway.SendGiftTexture
import com.galmeto.cytavan.room.breakingnews.BreakingNewsParser
import com.galmeto.cytavan.room.struct.RoomDetailBean
import com.galmeto.cytavan.room.struct.RoomTagItem
import com.galmeto.cytavan.struct.AdminInviteReceive
import com.galmeto.cytavan.struct.WheelPanResult
import com.galmeto.cytavan.struct.WheelPanStatus

import java.util.ArrayList

import org.json.JSONObject

import app.storage.CommonSetting

/**
 * Gives every RoomMessageHandler callback an empty body, so subclasses override only what they
 * need. Subclasses must still implement onBonusReceived and onUserTicket, which are fed by types
 * 10010780 and 10010779 below.
 */
abstract class RoomMessageHandler2() : RoomMessageHandler() {

    override fun onLanguageMessage(parser: LanguageParser?) {}

    override fun onPrizeWin(message: PrizeWinMessage?, flag: Boolean) {}

    override fun onChatMessageParsed(parser: ChatMessageParser?) {}

    override fun onTopOneInfo(info: TopOneInfo?) {}

    /**
     * Empty here, so raw messages are dropped unless a subclass overrides this.
     */
    override fun onRawMessage(json: JSONObject?) {}

    override fun onPraiseInfo(info: PraiseInfo?) {}

    override fun onRecordBreaking(bean: RecordBreakingBean?) {}

    override fun onBriviToDraw(info: BriviToDrawInfo?) {}

    override fun onValuesUpdated(first: Int, second: Int) {}

    override fun onBriviToGameEnd(info: BriviToGameEndInfo?) {}

    override fun onBriviToGameInfo(info: BriviToGameInfo?) {}

    override fun onBalance(parser: BalanceParser?) {}

    override fun onMemberMessage(from: RoomMember?, to: RoomMember?, text: String?, type: Int) {}

    override fun onGiftMessage(parser: GiftMsgParser?) {}

    override fun onMemberNotice(from: RoomMember?, to: RoomMember?, text: String?) {}

    override fun onGiftCategoryList(list: RoomGiftCategoryList?) {}

    override fun onMemberAction(type: Int, from: RoomMember?, to: RoomMember?) {}

    override fun onStatusChanged(status: Int) {}

    override fun onTypedMessage(type: Int, json: JSONObject?) {}

    override fun onCountChanged(count: Int) {}

    override fun onIdsReceived(first: Long, second: Long) {}

    override fun onRoomCount(parser: RoomCountParser?) {}

    override fun onGiftCornerIcons(list: RoomGiftCornerIconList?) {}

    override fun onRefreshRequested() {}

    override fun onReset() {}

    override fun onEvsavio(list: ArrayList<PasterInfo>?) {}

    override fun onStockGiftInsufficient(info: StockGiftInSufficientInfo?) {}

    override fun onPlayGiftById(gift: PlayGiftById?) {}

    override fun onClear() {}

    override fun onDelayRedEnvelope(info: DelayRedEnvelopeInfo?) {}

    override fun onRoomDetail(bean: RoomDetailBean?) {}

    override fun onTextNotice(title: String?, content: String?, id: Long) {}

    override fun onDialog(parser: DialogParser?) {}

    override fun onRoomTagAdded(item: RoomTagItem?) {}

    override fun onChatMsg(parser: ChatMsgParser?) {}

    override fun onRoomTagsWithTitle(list: ArrayList<RoomTagItem>?, title: String?) {}

    override fun onGiftSent(info: GiftSentInfo?, count: Int) {}

    override fun onRoomChange(parser: RoomChangeParser?) {}

    override fun onRoomTags(list: ArrayList<RoomTagItem>?) {}

    override fun onRoomMember(parser: RoomMemberParser?) {}

    override fun onRoomTagRemoved(item: RoomTagItem?) {}

    override fun onUserProfile(parser: UserProfileParser?) {}

    override fun onFansList(parser: FansListParser?) {}

    override fun onMessageText(text: String?) {}

    override fun onKeyValue(key: String?, value: String?) {}

    override fun onTimeRange(start: Long, end: Long) {}

    override fun onRoomPosts(type: Int, text: String?, posts: ArrayList<RoomPost>?, bundle: PostBundle?) {}

    override fun onMemberJoined(member: RoomMember?) {}

    override fun onGiftSendInfo(info: GiftSendInfo?) {}

    override fun onGiftEntries(list: ArrayList<GiftEntry>?) {}

    override fun onLoginBlock(parser: LoginBlockParser?) {}

    override fun onChatMsgReceived(parser: ChatMsgParser?) {}

    override fun onRoomClosed() {}

    override fun onSuperPopularState(state: RoomSuperPopularStateV2?) {}

    override fun onPrizeWinMessage(message: PrizeWinMessage?) {}

    override fun onRoomOpened() {}

    override fun onLevelChanged(level: Int) {}

    override fun onPmc(parser: PmcParser?) {}

    override fun onIdReceived(id: Long) {}

    override fun onWelcome(info: WelcomeFromInfo?) {}

    override fun onTaskProgress(bean: ActorDailyTaskInfoBean?) {}

    override fun onAdminInvite(receive: AdminInviteReceive?) {}

    override fun onChatMessage(message: ChatMessage?) {}

    override fun onModeChanged(mode: Int) {}

    override fun onNoticeText(text: String?) {}

    override fun onStockGiftRefresh(info: StockGiftRefreshInfo?) {}

    override fun onSendGiftTexture(texture: SendGiftTexture?) {}

    override fun onAmountChanged(amount: Long) {}

    override fun onTaskReward(reward: TaskReward?) {}

    override fun onBreakingNewsReceived(news: BreakingNewsParser?) {}

    override fun onWheelPanResult(result: WheelPanResult?) {}

    override fun onCydeNixDetail(bean: CydeNixDetailBean?) {}

    override fun onWallet(parser: WalletParser?) {}

    override fun onWheelPanStatus(status: WheelPanStatus?) {}

    override fun onChatMessageUpdated(message: ChatMessage?) {}

    override fun onPointRecords(list: List<PointRecord>?, page: Int, total: Int) {}

    override fun onTimeReceived(time: Long) {}

    override fun onGiftMessageUpdated(parser: GiftMsgParser?) {}

    override fun onCurrentH5Games(games: RoomCurrH5Games?, text: String?) {}

    override fun onGiftSendInfoUpdated(info: GiftSendInfo?) {}

    override fun onSessionEnded() {}

    override fun onConnected() {}

    override fun onGift(gift: Gift?, count: Int) {}

    override fun onSessionStarted() {}

    override fun onActorLevelUp(info: ActorLevelUpInfo?) {}

    override fun onTextsReceived(first: String?, second: String?, third: String?) {}

    override fun onStockGiftList(list: StockGiftList?) {}

    override fun onMarqueeItems(list: ArrayList<MarqueeItem>?) {}

    override fun onRoomIndex(parser: RoomIndexParser?) {}

    override fun onDailyTaskInfo(bean: ActorDailyTaskInfoBean?) {}

    override fun onUserAction(parser: UserActionParser?) {}

    override fun onChatMsgUpdated(parser: ChatMsgParser?) {}

    override fun onUserPage(parser: UserPageParser?) {}

    override fun onRecordBreakingUpdated(bean: RecordBreakingBean?) {}

    override fun onUserPageUpdated(parser: UserPageParser?) {}

    // 返回值: 成功处理并消耗掉消息，则返回true
    override fun onUnhandled(msgType: Int, json: JSONObject?): Boolean {
        // Parent handling runs first. The two types below reach this class only when the parent
        // returns false.
        if (super.onUnhandled(msgType, json)) {
            return true
        }
        when (msgType) {
            10010779 -> { // 用户有票
                // A null json skips onUserTicket, yet the message is still consumed by the return
                // below.
                json?.run {
                    // optLong and optInt return 0 when the field is missing or not numeric, so 0
                    // is indistinguishable from an absent value.
                    val userId = optLong("userId")
                    val ticket = optInt("ticket")
                    onUserTicket(userId, ticket)
                }
                return true
            }

            10010780 -> {
                // A new parser is built for each message, and intList and message are read only
                // after parse().
                val re = RoomPostParser(json)
                re.parse()
                // When there is no profile, or its mode is null, the room mode is taken as 0.
                val roomMode = CommonSetting.getInstance().myProfile?.mode ?: 0
                // 列表为空或不包含当前模式时才回调
                if (re.intList.isNullOrEmpty() || !re.intList.contains(roomMode)) {
                    onBonusReceived(re.message)
                }
                // Consumed even when the callback was skipped, so the message goes no further.
                return true
            }
        }
        // false means the message was not consumed.
        return false
    }

    override fun onChatMessageSynced(message: ChatMessage?) {}

    override fun onRoomNotice(parser: RoomNoticeParser?) {}

    override fun onFlagChanged(enabled: Boolean, id: Long) {}

    override fun onTextWithType(text: String?, type: Int) {}

    override fun onStockRedIcons(list: StockRedIconList?) {}

    override fun onCodeReceived(code: Int) {}

    /**
     * Receives the parsed message of type 10010780 when the current room mode is not in its list.
     * It may be null.
     */
    abstract fun onBonusReceived(bonus: PostBundle?)
    /**
     * Called for type 10010779 only when json is non-null. Either value is 0 when its field is
     * missing.
     */
    abstract fun onUserTicket(userId: Long, ticket: Int)
}
