package com.galmeto.cytavan.room.UI.vert.mgr;

/**
 * Start, pause, resume, stop and show/hide callbacks, plus paused and running state queries.
 */
public interface MiniGameCallback2 {
    void onStart();

    boolean isPaused();

    boolean isRunning();

    void onPause();

    void onResume();

    void onStop();

    void onShow();

    void onHide();
}
