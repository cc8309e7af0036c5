package com.galmeto.cytavan.room.UI.vert.mgr;

/**
 * Panel lifecycle callbacks for init, show and hide.
 */
public interface PanelListener {

    void onInit();

    void onShow();

    void onHide();
}
