package mimevan.settle;

import android.content.Context;
import android.view.View;

import com.priralix.hwgame.R;

/**
 * This only toggles the visibility of the via-settlement section; a missing root view is ignored.
 */
public class SettleViaView {
    private Context context;
    private View rootView;

    public SettleViaView(Context context, View view) {
        this.context = context;
        this.rootView = view.findViewById(R.id.kk_wage_settle_via);
    }

    public void setVisible(boolean visible) {
        if (null != rootView) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
