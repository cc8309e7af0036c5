package app.im.detail;

/**
 * Callback for a settings switch; checked carries the new state.
 */
public interface SettingToggleListener {
    void onToggled(boolean checked);
}
