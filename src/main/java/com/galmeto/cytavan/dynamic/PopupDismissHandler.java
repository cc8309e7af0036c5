package com.galmeto.cytavan.dynamic;

import com.lxj.xpopup.core.BasePopupView;

import app.callback.h_2;

/**
 * Its h finishes the given DynamicDetailsActivity; it is attached to the short-video popup opened
 * there.
 */
class PopupDismissHandler extends h_2 {

    final DynamicDetailsActivity activity;

    PopupDismissHandler(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void h(BasePopupView popupView) {
        activity.finish();
    }

}
