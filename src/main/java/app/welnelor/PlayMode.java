package app.welnelor;

/**
 * Chooses how nextSong and nextSongLooped pick the next saved track.
 */
public enum PlayMode {
    sequential, // 顺序播放
    singleLoop, // 单曲循环
    random      // 随机播放
}
