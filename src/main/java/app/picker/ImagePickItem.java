package app.picker;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ypx.imagepicker.bean.ImageItem;

public class ImagePickItem implements MultiItemEntity {

    public ImageItem imageItem;

    public ImagePickItem(ImageItem imageItem, int itemType) {
        this.imageItem = imageItem;
        this.itemType = itemType;
    }

    public ImagePickItem(int itemType) {
        this.itemType = itemType;
    }

    private int itemType;

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only itemType, so two items of the same type are equal whatever
        // imageItem they hold. Lookups or removals by equals hit the first item of that type.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ImagePickItem that = (ImagePickItem) o;
        return itemType == that.itemType;
    }

    @Override
    public int hashCode() {
        return itemType;
    }

}
