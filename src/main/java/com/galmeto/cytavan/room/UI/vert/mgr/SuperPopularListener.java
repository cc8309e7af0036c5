package com.galmeto.cytavan.room.UI.vert.mgr;

import com.galmeto.kkcommon.okhttp.bean.RoomSuperPopularStateV2;

/**
 * Receives super popular state updates and refresh requests.
 */
public interface SuperPopularListener {

    void onStateChanged(RoomSuperPopularStateV2 state);

    void onRefresh();
}
