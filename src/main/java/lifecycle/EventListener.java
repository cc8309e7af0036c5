package lifecycle;

/** 内部事件分发 */
public interface EventListener {

  /**
   * 分发事件
   *
   * @param event 事件
   * @param id 事件标识
   */
  void dispatch(String event, int id);
}
