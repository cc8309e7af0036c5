package com.galmeto.kkpush.room;

import com.galmeto.kkroom.CommonRoom;

import callback.ResultListener;

/**
 * Empty defaults, so push room subclasses override only the callbacks they use.
 */
public abstract class PushCommonRoom<T> extends CommonRoom<T> {
    @Override
    public void onPushStart() {
    }

    @Override
    public void onSetMute(boolean isMute) {
    }

    @Override
    public void requestCameraSwitch(ResultListener<Boolean> callback) {

    }

    @Override
    public void requestBeautyToggle(ResultListener<Boolean> callback) {

    }
}
