package com.galmeto.kkcommon.pop;

import android.view.View;

/**
 * 工具栏点击事件接口
 */
public interface ToolbarActions extends Popup {
    /**
     * There is one setter per toolbar button, so each button's click handling can be wired on its
     * own.
     */
    void setBackClickListener(View.OnClickListener listener);

    void setCloseClickListener(View.OnClickListener listener);

    void setSaveClickListener(View.OnClickListener listener);

    void setShareClickListener(View.OnClickListener listener);

    void setMoreClickListener(View.OnClickListener listener);

    void setRefreshClickListener(View.OnClickListener listener);

    void setEditClickListener(View.OnClickListener listener);

    void setDeleteClickListener(View.OnClickListener listener);

    void setConfirmClickListener(View.OnClickListener listener);

    void setCancelClickListener(View.OnClickListener listener);

}
