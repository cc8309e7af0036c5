package com.galmeto.cytavan.push.mgr.pk.pop

import android.content.Context
import com.lxj.xpopup.core.AttachPopupView
import com.galmeto.cytavan.push.R
import `in`.a_2
import java.util.concurrent.TimeUnit
import jn.b_2

class PkNewFunctionPop(context: Context) : AttachPopupView(context) {

    var mTimer: b_2? = null

    override fun getImplLayoutId(): Int = R.layout.kk_pop_pk_new_function

    override fun onCreate() {

    }

    override fun onDismiss() {
        // Disposed so a running countdown cannot call dismiss after the popup has closed.
        mTimer?.dispose()
    }

    override fun onShow() {
        // Each show starts a new countdown and overwrites mTimer.
        startTimer()
    }

    // Dismisses the popup once the 4-second countdown completes
    fun startTimer() {
        mTimer = gn.b_2.h(0, 4, 0L, 1L, TimeUnit.SECONDS)
            .l(a_2.a())
            .d {
                dismiss()
            }.n()
    }

    override fun onDestroy() {
        mTimer?.dispose()
        super.onDestroy()
    }

}
