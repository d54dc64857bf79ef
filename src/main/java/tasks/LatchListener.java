/*
 * Lets a thread block until a task finishes: either callback opens a one-count latch, and await
 * returns once it is open. Further countdowns have no effect.
 */
package tasks;

import java.util.concurrent.CountDownLatch;

final class LatchListener implements CompletionListener {

    private final CountDownLatch latch;

    LatchListener() {
        this.latch = new CountDownLatch(1);
    }

    @Override
    public void onFailure(Exception e) {
        this.latch.countDown();
    }

    @Override
    public void onSuccess(Object object) {
        this.latch.countDown();
    }

    public final void await() throws InterruptedException {
        this.latch.await();
    }

}
