package popupcallback;

/**
 * Passes the chosen item's position and its value.
 */
public interface ItemSelectListener {
    void onSelect(int itemPosition, String value);
}
