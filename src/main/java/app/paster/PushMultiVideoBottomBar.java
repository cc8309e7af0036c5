package app.paster;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.pop.BasePopup;
import com.galmeto.kkcommon.util.CytavanUtilActionEvent;
import com.galmeto.cytavan.push.R;
import com.galmeto.cytavan.push.poplayout.PasterHiddenPop;
import com.galmeto.cytavan.room.UI.vert.mgr.DelegatingVertView;

/**
 * Video multi-room bar. Unlike the audio bar it keeps the beauty panel, but it hides PK and the
 * More red dot.
 */
public class PushMultiVideoBottomBar extends PushBottomBar{
    public PushMultiVideoBottomBar(Context context, View rootView, DelegatingVertView roomApi, BasePopup popController, boolean isMulti) {
        super(context, rootView, roomApi, popController, isMulti);
        chatBtn.setImageResource(R.drawable.kk_push_bottom_im_icon);
        giftRecordBtn.setImageResource(R.drawable.kk_push_bottom_gift_record_icon);
        moreBtn.setImageResource(R.drawable.kk_push_bottom_more_icon);

        pkBtn.setVisibility(View.GONE);
        moreRedPoint.setVisibility(View.GONE);
    }

    @Override
    protected void createLineManager() {
        if (lineManager == null) {
            // No setSourceType here. The cast relies on the constructor taking a
            // DelegatingVertView.
            lineManager = new PasterHiddenPop(context, popController.getAnchorView(), (DelegatingVertView) liveRoom, multiMode);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void onMoreClicked() {
        // Sent even when the base returns early on null state.
        super.onMoreClicked();
        CytavanUtilActionEvent.sendEvent("multi_video_host_page", "more");
    }
}
