package com.galmeto.cytavan.im.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galmeto.kkcommon.util.AppResources;
import com.galmeto.kkcommon.util.ImageLoader;
import com.galmeto.kkcommon.util.KkCommonUtils;
import com.galmeto.cytavan.im.bean.IMConversationBean;
import com.priralix.hwgame.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import mb.ConversationItem;

import app.blacklist.ImConversationInfo;
import app.blacklist.ImUtils;
import app.blacklist.ChatInfoCache;

import helper.TimeFormatter;

/**
 * Binds rows of item type 1 only; rows of any other type are left as inflated.
 */
public class IMStrangerAdapter extends BaseMultiItemQuickAdapter<ConversationItem, BaseViewHolder> {
    /**
     * Badge backgrounds: one for counts 0–9, the other for counts of 10 and up.
     */
    private Drawable singleDigitBadge = ImUtils.getUnreadBadge(true);
    private Drawable multiDigitBadge = ImUtils.getUnreadBadge(false);

    private Drawable sendFailIcon;

    /**
     * Keyed by conversation identify. Only non-null lookup results are stored, and nothing here
     * removes entries.
     */
    private HashMap<String, ImConversationInfo> profileCache = null;

    public IMStrangerAdapter(List<ConversationItem> data) {
        super(data);
        addItemType(1, R.layout.kk_item_msssage_list_custom);
        profileCache = new LinkedHashMap<>();
        sendFailIcon = AppResources.getDrawable2(com.galmeto.bangim.R.drawable.kk_base_im_send_fail);
        // setCompoundDrawables draws with the drawable's own bounds, so the icon stays invisible
        // unless they are set (40x40 px here).
        sendFailIcon.setBounds(0, 0, 40, 40);
    }

    /**
     * A count of 0 hides the badge. 5 shows "5" on the small badge, 42 shows "42" on the wide one,
     * and 150 shows "99+". A negative count stays visible with the small badge.
     */
    private void setUnreadBadge(TextView unReadNum, long unReadCount) {
        if (unReadNum == null) {
            return;
        }
        unReadNum.setVisibility(unReadCount == 0 ? View.GONE : View.VISIBLE);
        unReadNum.setBackground(unReadCount > 9 ? multiDigitBadge : singleDigitBadge);
        unReadNum.setText(unReadCount > 99 ? "99+" : String.valueOf(unReadCount));
    }

    private void setContentWithFailIcon(TextView contentText, boolean sendFail, String content) {
        // Without the icon, the text is not updated either.
        if (contentText == null || sendFailIcon == null) {
            return;
        }
        if (sendFail) {
            contentText.setCompoundDrawables(sendFailIcon, null, null, null);
            contentText.setCompoundDrawablePadding(KkCommonUtils.dpToPxWithContext(mContext, 3.0f));
        } else {
            // Rows are recycled, so the icon is cleared explicitly; otherwise a row could keep the
            // icon from an earlier failed conversation.
            contentText.setCompoundDrawables(null, null, null, null);
        }
        contentText.setText(content);
    }

    private void bindUserProfile(BaseViewHolder helper, String identify) {
        if (helper == null || profileCache == null || TextUtils.isEmpty(identify)) {
            return;
        }

        // A cache hit binds at once with no lookup.
        if (profileCache.containsKey(identify)) {
            ImConversationInfo info = profileCache.get(identify);
            if (info != null) {
                ImageLoader.loadSizedAvatarWithContext(mContext, info.getMessageType(), 0, info.getIdentifier(), (ImageView) helper.getView(R.id.kk_item_msg_list_custom_avatar));
                helper.setText(R.id.kk_item_msg_list_custom_title, info.getLastMessage())
                        .setImageResource(R.id.kk_item_msg_list_custom_tag, TimeFormatter.getTagIcon(info.getFlags()));
            }
        } else {
            // Placeholder avatar until the lookup answers, so a recycled row does not show the
            // previous avatar meanwhile.
            helper.setImageResource(R.id.kk_item_msg_list_custom_avatar, com.galmeto.bangim.R.drawable.kk_head_avatar_nosex);
            // A null result is not cached, so the lookup repeats on the next bind of this
            // identify.
            ChatInfoCache.getInstance().getConversationInfo(identify, info -> {
                if (info != null) {
                    profileCache.put(identify, info);
                    ImageLoader.loadSizedAvatarWithContext(mContext, info.getMessageType(), 0, info.getIdentifier(), (ImageView) helper.getView(R.id.kk_item_msg_list_custom_avatar));
                    helper.setText(R.id.kk_item_msg_list_custom_title, info.getLastMessage())
                            .setImageResource(R.id.kk_item_msg_list_custom_tag, TimeFormatter.getTagIcon(info.getFlags()));
                }
            });
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, ConversationItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                IMConversationBean conversation = item.getConversation();
                bindUserProfile(helper, conversation.identify);
                setUnreadBadge(helper.getView(R.id.kk_item_msg_list_custom_count), conversation.unReadNum);
                helper.setText(R.id.kk_item_msg_list_custom_time, TimeFormatter.formatTime(mContext, conversation.lastMessageTime));
                setContentWithFailIcon((TextView) helper.getView(R.id.kk_item_msg_list_custom_content), conversation.sendFail, conversation.lastMessage);
                // The background is set on every bind, so every recycled row gets this color.
                helper.setBackgroundColor(R.id.kk_item_msg_list_custom_bg, AppResources.getColor(com.galmeto.kkpush.R.color.kk_0D141C));
                break;
            default:
                break;
        }
    }
}
