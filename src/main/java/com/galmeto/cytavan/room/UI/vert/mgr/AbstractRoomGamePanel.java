package com.galmeto.cytavan.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.RoomGameInfo;

/**
 * Base for game panels; subclasses implement showing, hiding and refreshing a single game.
 */
public abstract class AbstractRoomGamePanel extends DelegatingVertView {
    public AbstractRoomGamePanel(RoomControlApi controlApi) {
        super(controlApi);
    }

    @Override
    public abstract void onInit();

    public abstract void showGame(RoomGameInfo gameInfo);

    public abstract void hideGame();

    public abstract void refresh();
}
