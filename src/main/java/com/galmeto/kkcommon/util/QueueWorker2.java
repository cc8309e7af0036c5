package com.galmeto.kkcommon.util;

public abstract class QueueWorker2<T> extends WorkerThread<T> {

    /**
     * Items are handled oldest first. An exception from process is printed and the item is still
     * removed, so one failing item can't stall the queue. The loop ends when running is false or
     * the queue is empty.
     */
    @Override
    public void run() {
        while (running && queue.size() != 0) {
            // Process the work
            T work = queue.get(0);
            try {
                process(work);
            } catch (Exception e) {
                e.printStackTrace();
            }
            /*
             *  If we're here then the previous work is done, we
             *  can now take the next work
             */

            // Remember that you're removing the queue index 0. Not the specified queue index
            queue.remove(0);

            awaitWork();
        }
    }
}
