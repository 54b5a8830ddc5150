/*
 * Checks that GoogleApiQuota.callWithQuota retries a call while it throws
 * ResourceExhaustedException, and throws GoogleApiException once the retries allowed by the
 * configuration are spent. With maxRetries 2, a call that fails once is made twice and returns its
 * value. A call that always fails is made three times, the first attempt and two retries, before
 * the exception.
 */
package almero.connector.google.cloud.common;

import com.google.api.gax.grpc.GrpcStatusCode;
import com.google.api.gax.rpc.ResourceExhaustedException;

import io.grpc.Status;

import java.time.temporal.ChronoUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.junit.jupiter.api.Test;

import almero.connector.commons.api.quota.Quota;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class GoogleApiQuotaTest {
    /**
     * Only the read quota and the retry count are set; maxRetries 2 is what gives the call counts
     * of 2 and 3 asserted below.
     */
    private static final GoogleRepositoryConfig CONFIG =
            ImmutableGoogleRepositoryConfig.builder().readPerMinuteQuota(10).maxRetries(2).build();
    /**
     * The third constructor argument marks the exception as retryable, and the same instance is
     * thrown on every failing attempt.
     */
    private static final ResourceExhaustedException EXHAUSTED = new ResourceExhaustedException(
            new RuntimeException("Quota exceeded"), GrpcStatusCode.of(Status.Code.RESOURCE_EXHAUSTED), true);

    @Test
    void retriesWhileTheServerReportsResourceExhausted() {
        AtomicInteger calls = new AtomicInteger();
        assertEquals("page", call(() -> {
            if (calls.incrementAndGet() == 1) {
                throw EXHAUSTED;
            }
            return "page";
        }));
        assertEquals(2, calls.get());

        // Reset so the second case counts only its own attempts: 1 + 2 retries = 3.
        calls.set(0);
        assertThrows(GoogleApiException.class, () -> call(() -> {
            calls.incrementAndGet();
            throw EXHAUSTED;
        }));
        assertEquals(3, calls.get());
    }

    /**
     * Each case goes through the same configuration, logger, tracing context and fixed-window
     * "reads" quota; only the supplier differs.
     */
    private static <T> T call(Supplier<T> caller) {
        return GoogleApiQuota.callWithQuota(CONFIG, SimpleLogger.of(GoogleApiQuotaTest.class),
                TracingContext.inventory("quota"), "list", Quota.fixedWindow("reads", ChronoUnit.MILLIS, 10), caller);
    }
}
