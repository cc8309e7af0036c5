package com.galmeto.cytavan.dynamic.view;

import com.galmeto.kkcommon.util.AppResources;
import com.priralix.hwgame.R;

import y8.a_2;

import z8.e_2;

/**
 * Receives load results for the share image requested in scheduleShowAnim.
 */
class DetailImageListener extends e_2 {

    final DynamicDetailWidget widget;

    DetailImageListener(DynamicDetailWidget widget) {
        this.widget = widget;
    }

    @Override
    public void a(a_2 loadedImage) {
        // a(...) puts the static share icon in place.
        widget.getShareImage().
                setImageDrawable(AppResources.getDrawable2(R.drawable.kk_dynamic_detail_whatsapp_l_icon));
    }

    @Override
    public void c(a_2 loadedImage) {
        // c(...) caches the drawable, so the next scheduled run starts it without loading again.
        widget.setAnimDrawable(loadedImage);
    }
}
