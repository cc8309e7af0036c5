package app.brivito;

import com.galmeto.kkcommon.okhttp.bean.BriviToRewardGiftInfo;
import com.galmeto.cytavan.room.UI.vert.mgr.hourRank.HourRankPage;

import java.util.List;

/**
 * A tab of the record popup. getType decides which inserted records it receives.
 */
public interface RecordPage extends HourRankPage {

    void setTargetId(String roomId);

    RewardRecordType getType();

    void setGiftInfos(List<BriviToRewardGiftInfo> giftInfos);

    void setNeedRefresh(boolean isNeed);

}
