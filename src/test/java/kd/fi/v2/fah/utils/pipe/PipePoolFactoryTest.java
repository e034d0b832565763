/*
 * Checks that an async pipe keeps taking queued tasks after one of them throws. A failing task and
 * then a latch-counting task are put on the same registered pipe. The second must run within five
 * seconds, and the whole check is bounded by a ten-second timeout.
 */
package kd.fi.v2.fah.utils.pipe;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class PipePoolFactoryTest {

    @Test
    void waitingPutsAreTakenAndRunAfterAFailingTask() {
        PipePoolFactory factory = PipePoolFactory.getInstance();
        CountDownLatch done = new CountDownLatch(1);
        try {
            // The body runs in another thread and is cut off after ten seconds, so a stalled queue
            // fails the test instead of hanging the build.
            assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
                Runnable failing = () -> {
                    throw new IllegalStateException("task failed");
                };
                assertNotNull(factory.putToQueue(FahRegisteredAsyncPipeEnum.FahBgTaskLog, failing, true));
                // The cast gives the method reference Runnable as its target type.
                assertNotNull(factory.putToQueue(FahRegisteredAsyncPipeEnum.FahBgTaskLog, (Runnable) done::countDown, true));
                assertTrue(done.await(5, TimeUnit.SECONDS));
            });
        } finally {
            // Stopping and removing the pipe in finally runs even when an assertion fails, so the
            // pipe does not outlive this test in the shared factory.
            factory.stopAndRemove(FahRegisteredAsyncPipeEnum.FahBgTaskLog, true);
        }
    }
}
