package app.room2;

import android.graphics.drawable.Drawable;

import com.galmeto.kkcommon.util.AppResources;
import com.galmeto.kkroom.R;

public class RoomBackgroundHelper {
    /**
     * roomSource is checked first. pushRoomType matters only when roomSource is 9. For source 9
     * with pushRoomType 1, the result is null, and callers must handle a missing background.
     * Source 45 gets plain black. Any unlisted source falls back to kk_cytavan_vert_bg.
     */
    public static Drawable getRoomBackground(int roomSource, int pushRoomType) {
        if (roomSource != 9) {
            if (roomSource != 14) {
                if (roomSource != 27) {
                    if (roomSource != 31 && roomSource != 42 && roomSource != 48) {
                        if (roomSource != 23 && roomSource != 24 && roomSource != 44) {
                            if (roomSource != 45) {
                                return AppResources.getDrawableByName("kk_cytavan_vert_bg");
                            }
                            return AppResources.getDrawable2(R.color.black);
                        }
                        return AppResources.getDrawableByName("kk_multi_push_room_bg");
                    }
                    return AppResources.getDrawableByName("kk_voice_party_room_bg");
                }
                return AppResources.getDrawableByName("kk_lucky_shovel_room_bg");
            }
            return AppResources.getDrawableByName("kk_date_vert_fragment_background");
        } else if (pushRoomType == 1) {
            return null;
        } else {
            if (pushRoomType == 7) {
                return AppResources.getDrawableByName("kk_team_pk_room_bg");
            }
            if (pushRoomType == 8) {
                return AppResources.getDrawableByName("ag_game_room_bg");
            }
            return AppResources.getDrawableByName("kk_cytavan_vert_bg");
        }
    }

}
