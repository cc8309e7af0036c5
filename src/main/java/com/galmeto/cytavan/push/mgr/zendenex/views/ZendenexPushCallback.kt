package com.galmeto.cytavan.push.mgr.zendenex.views

import com.galmeto.cytavan.room.UI.vert.mgr.zendenex.views.ZendenexSeatCallback

/**
 * Joins the seat callback and the anchor signup listener so that one object can back both
 * references in PushZendenexSeatCoverView.
 */
interface ZendenexPushCallback : ZendenexSeatCallback, ZendenexAnchorSignupView.AnchorSignupListener {
}
