package com.galmeto.cytavan.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.okhttp.bean.BaseResponse;

import java.util.List;

/**
 * zendenex 相关配置信息结构
 */
@Keep
public class VpZendenexConfig extends BaseResponse {
    /**
     * The defaults hold ids, not list indexes, so they must be matched against item ids.
     */
    public int defaultFeeId; //默认打开入场费id 对应  feeList 的id
    public int defaultTypeId; // 默认打开类型 id 对应  typeList id
    public List<VPZendenexTypeItem> typeList;
    public List<VpZendenexFeeItem> feeList;
    public int playerMinCount; //最小人数
    public int playerMaxCount; //最大人数
}
