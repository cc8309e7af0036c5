package com.galmeto.dormevik.huawei;

import com.galmeto.kkcommon.okhttp.bean.SkuInfo;

import java.util.Comparator;

/**
 * Ascending by productPrice; equal prices return -1, never 0.
 */
class ProductPriceComparator implements Comparator<SkuInfo>
{
    @Override
    public int compare(SkuInfo skuInfo, SkuInfo skuInfo2)
    {
        if (skuInfo.productPrice > skuInfo2.productPrice) {
            return 1;
        }
        return -1;
    }
}
