package app.pager6;

import app.callback.Action;

/**
 * 播放view
 */
public interface LuckyPlayView {
    /**
     * 开始播放，并且完成回调
     */
    void startPlay(Action finishCallback);
    /**
     * 停止播放
     */
    void stopPlay(boolean immediately);
    /**
     * 设置播放数据
     */
    void setData(LuckyPlayDataItem dataItem);
    /**
     * 是否在播放
     */
    boolean isPlaying();
}
