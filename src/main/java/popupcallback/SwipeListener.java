package popupcallback;

/**
 * Reports drag progress for one item, then a single release.
 */
public interface SwipeListener {
    void onDrag(int itemPosition, float progress, float baseBarSize);
    void onRelease();
}
