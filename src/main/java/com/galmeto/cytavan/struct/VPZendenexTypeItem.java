package com.galmeto.cytavan.struct;

import androidx.annotation.Keep;

/***
 * 类型
 */
@Keep
public class VPZendenexTypeItem {
    /**
     * defaultTypeId in VpZendenexConfig refers to this id.
     */
    public int id;
    public String icon;
    public int type;
    public boolean parsed;
}
