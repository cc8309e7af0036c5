package app.zendenex

import com.galmeto.cytavan.room.UI.vert.mgr.zendenex.views.ZendenexSeatCallback

/**
 * Declares no members; every method comes from ZendenexSeatCallback.
 */
interface ZendenexUiCallback : ZendenexSeatCallback
