package publish;

import com.galmeto.kkcommon.struct.UserNews;

public class DynamicRecord {

    /**
     * id 数据库id
     */
    public Long id;

    /**
     * Set to 0 on insert and 3 by updateNewsId; 0, 3 and 5 count as pending.
     */
    public int status;

    /**
     * time 时间
     */
    public Long time;

    /**
     * news 动态
     */
    public UserNews news;

}
