package com.galmeto.cytavan.room.UI.vert.mgr.multiline.views

import android.view.View
import android.widget.RelativeLayout
import com.galmeto.kkcommon.struct.MultipleSeat

/**
 * view is what the area view adds, detaches and re-lays out.
 */
interface SeatView {
    val view: View
    fun refreshLayoutParams(layoutParams: RelativeLayout.LayoutParams)
    fun getSeatInfo(): MultipleSeat?
    fun setSeatInfo(seatInfo: MultipleSeat?)
    fun updateSeatGender(userId: Long, gender: Int)
}
