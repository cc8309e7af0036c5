package com.galmeto.cytavan.room.UI.vert.mgr.renritor.gift

import android.content.Context
import android.widget.RelativeLayout
import com.galmeto.kkcommon.struct.MultipleSeat
import com.galmeto.kkcommon.struct.RoomMember
import com.galmeto.cytavan.room.UI.vert.mgr.gift.pop.GiftSendCallback
import com.galmeto.cytavan.room.UI.vert.mgr.welnelor.gift.WelneLorGiftSendPop
import com.galmeto.cytavan.room.UI.vert.mgr.welnelor.gift.WelneLorRoomGiftView
import java.lang.ref.WeakReference

/**
 * The super view gets a separate weak reference to the same callback; sendGift, findSeat and
 * getShowCaseStatus read the typed reference instead.
 */
class RenriTorGiftView(context: Context, parentView: RelativeLayout, val renriTorUiCallbackRef: WeakReference<RenriTorGiftUiBase>) :
    WelneLorRoomGiftView(context, parentView, WeakReference(renriTorUiCallbackRef.get())) {

    /**
     * Wraps giftSendCallback as it is on first use.
     */
    private val callbackAdapter by lazy {
        RenriTorGiftCallbackAdapter(giftSendCallback)
    }

    override fun getSendPop(): WelneLorGiftSendPop {
        return giftSentPop
    }

    /**
     * The pop holds the adapter weakly; this lazy property is the strong holder, so the adapter
     * lives as long as the view.
     */
    private val giftSentPop: RenriTorGiftSentPop by lazy {
        RenriTorGiftSentPop(context, WeakReference(callbackAdapter))
    }

    override fun onGiftListCleared() {
        super.onGiftListCleared()
        // Calling this forces the pop to be created if it never was. The lazy property is not
        // reset, so the same instance is returned afterwards.
        giftSentPop.release()
        giftSentPop.onDestroy()
    }

    /**
     * Sending, choosing a gift and selecting or unselecting a seat are each followed by
     * roomGiftSendPop.o(); seat info and follow requests are not.
     */
    private inner class RenriTorGiftCallbackAdapter(callback: GiftSendCallback) : RenriTorGiftCallbackBase(callback) {
        override fun sendGift(type: Int, num: Long, seatIndex: Long) {
            renriTorUiCallbackRef.get()?.sendGift(type, num, seatIndex)
            roomGiftSendPop.o()
        }

        /**
         * Reports 0 once the UI callback has been released.
         */
        override fun getShowCaseStatus(): Int = renriTorUiCallbackRef.get()?.getShowCaseStatus() ?: 0

        override fun findSeat(id: Long): MultipleSeat? {
            return renriTorUiCallbackRef.get()?.findSeat(id)
        }

        override fun onGiftChosen(giftId: Long, seatNum: Int) {
            getVoiceUiCallbackRef().get()?.onGiftChosen(giftId, seatNum)
            roomGiftSendPop.o()
        }

        override fun onSeatInfoRequested(seatIndex: Long) {
            getVoiceUiCallbackRef().get()?.onSeatInfoRequested(seatIndex)
        }

        override fun onFollowRequested(roomMember: RoomMember) {
            getVoiceUiCallbackRef().get()?.onFollowRequested(roomMember)
        }

        override fun onSeatUnselected(seatIndex: Long) {
            getVoiceUiCallbackRef().get()?.onSeatUnselected(seatIndex)
            roomGiftSendPop.o()
        }

        override fun onSeatSelected(seatIndex: Long) {
            getVoiceUiCallbackRef().get()?.onSeatSelected(seatIndex)
            roomGiftSendPop.o()
        }
    }

}
