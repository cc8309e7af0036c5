package com.galmeto.kkcommon.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.zhpan.indicator.base.BaseIndicatorView
import nk.e_2
import ok.a_2
import ok.b_2

/**
 * Indicator whose drawing, layout and measuring all go through drawer, which is built from
 * mIndicatorOptions.
 */
class OpenIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseIndicatorView(context, attrs, defStyleAttr) {
    private var drawer: e_2

    init {
        // The options must be filled from attrs before drawer is constructed from them.
        a_2.a(context, attrs, mIndicatorOptions)
        drawer = e_2(mIndicatorOptions)
    }

    fun setOrientation(orientation: Int) {
        mIndicatorOptions.u(orientation)
    }

    private fun rotateCanvas(canvas: Canvas) {
        if (mIndicatorOptions.g() == 1) {
            canvas.rotate(90f, width / 2f, width / 2f)
        } else if (mIndicatorOptions.g() == 3) {
            canvas.rotate(180f, width / 2f, height / 2f)
        }
    }

    override fun a() {
        // Rebuilt before super.a() runs, so the drawer reflects the current mIndicatorOptions.
        drawer = e_2(mIndicatorOptions)
        super.a()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rotation comes after super.onDraw, so it affects only the drawer's output. g()
        // values other than 1 or 3 draw unrotated.
        rotateCanvas(canvas)
        drawer.a(canvas)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        drawer.d(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measureResult = drawer.b(widthMeasureSpec, heightMeasureSpec)
        // The drawer's size replaces whatever super.onMeasure set. b() is the width and a() is the
        // height.
        setMeasuredDimension(measureResult.b(), measureResult.a())
    }

    override fun setIndicatorOptions(indicatorOptions: b_2) {
        super.setIndicatorOptions(indicatorOptions)
        drawer.e(indicatorOptions)
    }
}
