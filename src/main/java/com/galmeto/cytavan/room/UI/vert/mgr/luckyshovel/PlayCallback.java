package com.galmeto.cytavan.room.UI.vert.mgr.luckyshovel;

import ji.c_2;

/**
 * Only c() has an effect: it starts the beans bar slide-out on the view.
 */
class PlayCallback implements c_2 {
    final LuckyWinBeansView view;

    PlayCallback(LuckyWinBeansView view) {
        this.view = view;
    }

    @Override
    public void a(int i, double v) {

    }

    @Override
    public void b() {

    }

    @Override
    public void onPause() {
    }

    @Override
    public void c() {
        view.slideOut();
    }
}
