package app.model;

/**
 * Plain holder of room fields with no checks; callers read and write the public fields directly.
 */
public class GalsaLia {
    public String name;        //房间名
    public long startTime;     //开始时间
    public String coverUrl;     //封面
    public long viewCount;      //场观
    public long likeCount;      //点赞
    public String description;
    public String topic;
    public int level;           //评级
    public long createTime;     //房间生成时间
    public long updateTime;     //房间更新时间
    public long expireTime;     //过期时间
}
