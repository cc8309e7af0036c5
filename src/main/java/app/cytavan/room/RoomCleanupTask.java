package app.cytavan.room;

import com.galmeto.kkcommon.util.Task2;
import com.galmeto.cytavan.AppPreferences;

import app.parser2.UserActionParser;

class RoomCleanupTask implements Task2 {

    final RoomMessageListener owner;
    final UserActionParser action;

    RoomCleanupTask(RoomMessageListener owner, UserActionParser action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void execute() {
        // One count goes to preferences, onRoomInfoUpdated and the bottom bar in that order; none
        // of these targets is null-checked.
        AppPreferences.getInstance().setDynamicCount(action.getCount());
        owner.outer.onRoomInfoUpdated.updateCount(action.getCount());
        owner.outer.bottomBarView.refreshCount(action.getCount());
        // Removes itself from userCallbacks before adding the private message.
        owner.outer.userCallbacks.remove(this);
        owner.outer.roomMgr.addPrivateMessage(action);
    }
}
