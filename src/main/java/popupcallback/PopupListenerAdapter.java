package popupcallback;

import com.lxj.xpopup.core.BasePopupView;

/**
 * No-op implementation, so subclasses override only the callbacks they need.
 */
public class PopupListenerAdapter implements PopupListener {

    @Override public void onCreated(BasePopupView popupView) {}

    /**
     * Returning false leaves the back press to default handling.
     */
    @Override public boolean onBackPressed(BasePopupView popupView) {return false;}

    @Override public void onShow(BasePopupView popupView) {}

    @Override public void onScroll(BasePopupView popupView, int scrollY, float percent, boolean isShow) {}

    @Override public void onDismiss(BasePopupView popupView) {}

    @Override public void onClickOutside(BasePopupView popupView) {}

    @Override public void onPageChanged(BasePopupView popupView, int position) {}

    @Override public void onHide(BasePopupView popupView) {}

    @Override public void onCancel(BasePopupView popupView) {}

}
