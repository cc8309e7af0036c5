package com.galmeto.cytavan.room.UI.vert.mgr.renritor.gift

import com.galmeto.cytavan.room.UI.vert.mgr.gift.pop.GiftSendCallback
import com.galmeto.cytavan.room.UI.vert.mgr.welnelor.gift.GiftSendCallbackDelegate

/**
 *  Video Party礼物回调基类
 */
abstract class RenriTorGiftCallbackBase(giftSendCallback: GiftSendCallback) :
    GiftSendCallbackDelegate(giftSendCallback), RenriTorGiftCallback
