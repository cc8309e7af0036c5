package lifecycle;

/**
 * Lifecycle hooks; DefaultLifecycleManager calls stop() right before destroy().
 */
public interface Lifecycle2 {

    void start();

    void stop();

    void destroy();

}
