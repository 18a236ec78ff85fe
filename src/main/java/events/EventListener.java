package events;

/**
 * 应用事件监听，由 {@link EventCenter} 分发
 */
public interface EventListener {

    /**
     * 应用一段前台时长结束
     *
     * @param timestamp       进入前台的时间戳（ms）
     * @param durationSeconds 本次前台时长（秒）
     */
    void onActive(Long timestamp, int durationSeconds);
}
