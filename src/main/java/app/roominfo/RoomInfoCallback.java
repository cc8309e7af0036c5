package app.roominfo;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomDetail;

import app.push.popup.ActionListener;

/**
 * View-side contract for the room info header. bindView must run first, because implementations
 * write to the views it looks up.
 */
public interface RoomInfoCallback {

    /**
     * 初始化组件
     *
     * @param view 所在view
     * @param listener 监听回调
     */
    void bindView(View view, ActionListener listener);

    /**
     * 直播状态改变
     *
     * @param isLiving 直播状态
     */
    void onLiveStateChanged(int isLiving);

    /**
     * 设置在线人数
     *
     * @param onlineNum 在线人数
     */
    void setOnlineNum(int onlineNum);

    /**
     * 更新计时信息
     *
     * @param ts 时间
     */
    void showCountDown(long ts);

    /**
     * 绑定房间基本信息数据
     *
     */
    void bindRoom(RoomDetail roomInfo);
}
