package valvonex;

public class RequestDispatcher {
    private static final TagLogger log = TagLogger.forClass(RequestDispatcher.class);

    /**
     * Runs the task on the caller's thread before returning.
     */
    public void send(Runnable sendSms) {
        log.debug("Sending otp request");
        sendSms.run();
    }
}
