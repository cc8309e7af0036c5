package com.galmeto.cytavan.main.homeFrag.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Behaves as a plain HorizontalScrollView. The three standard constructors let it be created in
 * code or inflated from XML, with or without a style.
 */
public class ObservableScrollView extends HorizontalScrollView {

    // ==================================== Constructor ============================================

    public ObservableScrollView(Context context) {
        super(context);
    }

    // ================================= Protected method ==========================================

    /**
     * Override HorizontalScrollView onScrollChanged method; only delegates to the superclass.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
    }

    /**
     * The listener is not stored and receives no scroll events.
     */
    public void setScrollViewListener(ScrollViewListener listener) {
    }

    // Public interface ScrollViewListener
    public interface ScrollViewListener {
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
