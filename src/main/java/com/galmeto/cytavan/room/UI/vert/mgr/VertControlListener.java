package com.galmeto.cytavan.room.UI.vert.mgr;

/**
 * Adds focus enter and leave, visibility and clear callbacks to show and hide.
 */
public interface VertControlListener extends VertVisibilityListener {

    /**
     * Focus on the host page in the field
     */
    void onEnter();

    /**
     * The focus of the host's page is not in the field
     */
    void onLeave();

    /**
     * Changes the visibility
     *
     * @param visible visible
     */
    void setVisible(boolean visible);

    /**
     * clear
     */
    void onCleared();

}
