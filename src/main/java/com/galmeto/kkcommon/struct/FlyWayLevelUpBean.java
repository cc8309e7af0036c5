package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

/**
 * 航线升级信息
 * 0:livetype1-9 :svip  1:保号
 */
@Keep
public class FlyWayLevelUpBean {
    // 0:文本  1:图片
    public int type;
    // [if valueType=0] livetype1 or livetype2 or livetype3 -> svip  livetype4 -> 保号
    public int valueType;
    /**
     * Holds either text or an image address, depending on type.
     */
    public String content;
    public String route;//跳转地址
}
