package push.ludo

import ludo.Callback2
import com.galmeto.cytavan.push.mgr.ludo.views.LudoSeatCallback

/**
 * 直播间 ludo ui接口
 */
interface PushLudoUiCallback : Callback2, LudoSeatCallback
