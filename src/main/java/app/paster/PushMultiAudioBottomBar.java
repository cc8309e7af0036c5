package app.paster;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.BasePopup;
import com.galmeto.kkcommon.util.LogHelper;
import com.galmeto.kkcommon.util.CytavanUtilActionEvent;
import com.galmeto.cytavan.push.R;
import com.galmeto.cytavan.push.poplayout.PasterHiddenPop;
import com.galmeto.cytavan.room.UI.vert.mgr.DelegatingVertView;

/**
 * Audio multi-room bar. It has no beauty panel, no PK button and no More red dot, and uses its own
 * icons. These are hidden after the base constructor has started the task fetch, so a later result
 * with a new task can still show the red dot.
 */
public class PushMultiAudioBottomBar extends PushBottomBar{
    public PushMultiAudioBottomBar(Context context, View rootView, DelegatingVertView roomApi, BasePopup popController, boolean isMulti) {
        super(context, rootView, roomApi, popController, isMulti);
        beautyFaceLayout.setVisibility(View.GONE);
        chatBtn.setImageResource(R.drawable.kk_push_bottom_im_icon);
        giftRecordBtn.setImageResource(R.drawable.kk_push_bottom_gift_record_icon);
        moreBtn.setImageResource(R.drawable.kk_push_bottom_more_icon);

        pkBtn.setVisibility(View.GONE);
        moreRedPoint.setVisibility(View.GONE);
    }

    @Override
    protected void createLineManager() {
        if (lineManager == null) {
            // Unlike the base, this never calls setSourceType. The cast relies on liveRoom being
            // the DelegatingVertView taken by the constructor.
            lineManager = new PasterHiddenPop(context, popController.getAnchorView(), (DelegatingVertView) liveRoom, multiMode);
        }
    }

    @Override
    public void setMicBtnNum(int num, boolean needAnim) {
        LogHelper.d("PushMultiAudioBottomLineManager", "setMicBtnNum num = " + num + ", needAnim = " + needAnim);
        if (micBtn == null || micNumText == null) {
            return;
        }

        if (num > 0) {
            micBtn.setImageResource(R.drawable.kk_push_bottom_mic_icon);
            micNumText.setVisibility(View.VISIBLE);
            micNumText.setText(String.valueOf(num));
            if (needAnim) {
                showMicBtnAnim();
            } else {
                showMicBtn();
            }
        } else {
            micBtn.setImageResource(R.drawable.kk_push_bottom_mic_icon);
            micNumText.setVisibility(View.GONE);
            micNumText.setText(String.valueOf(0));
            showMicBtn();
        }
    }

    @Override
    public void onMoreClicked() {
        // The tracking event is sent even when the base returns early on null state.
        super.onMoreClicked();
        CytavanUtilActionEvent.sendEvent("multi_audio_host_page", "more");
    }
}
