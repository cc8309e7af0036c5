package publish;

import java.io.File;

/**
 * A local file paired with its width and height.
 */
public class LocalMedia {

    /**
     * file 文件
     */
    public File file;
    /**
     * width 宽
     */
    public int width;
    /**
     * height 高
     */
    public int height;

}
