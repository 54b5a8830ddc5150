package almero.connector.commons.api.quota;

import java.time.temporal.ChronoUnit;
import java.util.concurrent.TimeUnit;

/**
 * A rate limit shared by the callers of one API: at most {@code permits} calls in each window of
 * one time unit. The windows are fixed: a window opens with the first call after the previous one
 * ended.
 */
public final class Quota {
    private final long windowNanos;
    private final int permits;
    private long windowStart;
    private int remaining;

    private Quota(long windowNanos, int permits) {
        this.windowNanos = windowNanos;
        this.permits = permits;
        this.windowStart = System.nanoTime() - windowNanos;
    }

    /** @param name what the limit is, for the reader of the calling code */
    public static Quota fixedWindow(String name, ChronoUnit unit, int permits) {
        return new Quota(unit.getDuration().toNanos(), permits);
    }

    /**
     * Takes one permit, waiting for the next window when this one is used up.
     *
     * @return false when no permit could be had within the timeout
     */
    public synchronized boolean consume(long timeout, TimeUnit unit) {
        final long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (true) {
            final long now = System.nanoTime();
            if (now - windowStart >= windowNanos) {
                windowStart = now;
                remaining = permits;
            }
            if (remaining > 0) {
                remaining--;
                return true;
            }
            final long wait = Math.min(windowStart + windowNanos - now, deadline - now);
            if (wait <= 0) {
                return false;
            }
            try {
                TimeUnit.NANOSECONDS.timedWait(this, wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** The server refused a call for its own quota: no more permits until the next window. */
    public synchronized void exhausted() {
        final long now = System.nanoTime();
        if (now - windowStart >= windowNanos) {
            windowStart = now;
        }
        remaining = 0;
    }
}
