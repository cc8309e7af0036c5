package com.galmeto.cytavan.room.UI.vert.mgr;

/**
 * Show and hide notifications for a view; VertControlListener extends this interface.
 */
public interface VertVisibilityListener {

    /**
     * Show view
     */
    void onShow();

    /**
     * Hide view
     */
    void onHide();

}
