package com.galmeto.kkcommon.okhttp.bean;

import androidx.annotation.Keep;

@Keep
public class LudoGameInfo extends BaseResponse {
    /**
     * 游戏 id
     */
    public int gameId;
    /**
     * 游戏名称
     */
    public String gameName;
    /**
     * 图片链接
     */
    public String backPictureUrl;
    /**
     * 游戏路径
     */
    public String gameUrl;
    /**
     * 播放比例
     */
    public float aspectRatio;
    /**
     * 游戏类型 1:λ ,2:cocos ,3: h5
     */
    public int gameType;
    /**
     * 弹起到上面的图片
     */
    public String topbackPictureUrl;
    /**
     * Starts at 3, so a parsed game keeps that download state unless the response sets status.
     */
    public int status = 3; // 下载状态，默认为3
}
