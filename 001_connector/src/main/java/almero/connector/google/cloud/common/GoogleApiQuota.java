/*
 * Runs a Google API call under a client-side quota and retries it when the server answers with
 * ResourceExhaustedException. Each attempt first takes a quota permit. If no permit arrives within
 * the timeout, or the retries run out, the method logs an entry and throws GoogleApiException.
 */
package almero.connector.google.cloud.common;

import com.google.api.gax.rpc.ResourceExhaustedException;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import almero.connector.commons.api.quota.Quota;
import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

public class GoogleApiQuota {

    public static <T> T callWithQuota(GoogleRepositoryConfig config, SimpleLogger log, TracingContext ctx, String callName, Quota quota, Supplier<T> caller) {
        int retryCount = 0;
        // Because retryCount starts at 0 and the test is <=, maxRetries of 10 allows up to 11
        // calls.
        while (retryCount <= config.getMaxRetries()) {
            // Waits up to quotaTimeoutMinutes for a permit. Giving up here ends the whole call
            // without any further retry.
            if(!quota.consume(config.quotaTimeoutMinutes(), TimeUnit.MINUTES)) {
                throw log
                        .entry(callName + "_quota_exhausted")
                        .context(ctx)
                        .with("timeout_minutes", config.quotaTimeoutMinutes())
                        .exception(GoogleApiException::new);
            }
            try {
                return caller.get();
            } catch (ResourceExhaustedException ree) {
                // Tells the quota that the server rejected the call, before the loop asks for the
                // next permit.
                quota.exhausted();
                log.entry(callName + "_resource_exhausted")
                        .context(ctx)
                        .veryQuiet()
                        .warn(ree);
                retryCount++;
            }
        }
        // Reached only after the final attempt also ended in ResourceExhaustedException.
        throw log
                .entry(callName + "_too_many_retries")
                .context(ctx)
                .with("max_retries", config.getMaxRetries())
                .exception(GoogleApiException::new);
    }
}
