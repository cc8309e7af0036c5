package com.galmeto.cytavan.room.UI.vert.mgr.hourRank;

import android.view.View;

/**
 * 展示榜单的每一页
 */
public interface HourRankPage {
    /**
     * 更新数据
     */
    void refresh();

    /**
     * 清除数据
     */
    void clear();

    /**
     * 标题
     *
     * @return 标题名称
     */
    String getTitle();

    /**
     * 获取视图
     *
     * @return 视图控件
     */
    View getView();
}
