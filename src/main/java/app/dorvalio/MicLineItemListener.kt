package app.dorvalio

import com.galmeto.cytavan.push.mgr.dorvaLio.pop.DorvaLioListPop
import com.galmeto.cytavan.room.UI.vert.mgr.micline.views.MicMemberInfoCallback

// 连麦列表回调
interface MicLineItemListener : DorvaLioListPop.MicListCallback, MicMemberInfoCallback {

    /**
     * 上下麦类型变更
     */
    fun onMicApplyUserTypeChanged(type: Int)

}
