package com.galmeto.cytavan.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.RoomGameInfo;

/**
 * Forwards MiniGameCallback2 calls to a delegate. With a null delegate, the calls do nothing and
 * isPlaying and isEnabled return false. Readiness, game info and game over are left to subclasses.
 */
public abstract class ForwardingGameListener implements MiniGameCallback2 {

    private MiniGameCallback2 delegate;

    public ForwardingGameListener(MiniGameCallback2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
        if (delegate != null) {
            delegate.onStart();
        }
    }

    public abstract void onGameReady();

    public abstract void onGameInfo(RoomGameInfo gameInfo);

    @Override
    public void onStop() {
        if (delegate != null) {
            delegate.onStop();
        }
    }

    @Override
    public void onPause() {
        if (delegate != null) {
            delegate.onPause();
        }
    }

    @Override
    public void onResume() {
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public boolean isPlaying() {
        if (delegate != null) {
            return delegate.isPlaying();
        }
        return false;
    }


    public abstract boolean isGameOver();

    @Override
    public boolean isEnabled() {
        if (delegate != null) {
            return delegate.isEnabled();
        }
        return false;
    }

    @Override
    public void onReset() {
        if (delegate != null) {
            delegate.onReset();
        }
    }

    @Override
    public void onRelease() {
        if (delegate != null) {
            delegate.onRelease();
        }
    }
}
