package com.galmeto.cytavan.main.vip

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.w_2

class VipViewPager(context: Context, attributeSet: AttributeSet?) :
    ViewPager(context, attributeSet) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measures with the specs from w_2 instead of those passed by the parent, so the parent's
        // constraints do not apply.
        super.onMeasure(w_2.b(), w_2.a())
    }
}
