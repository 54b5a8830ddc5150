/*
 * Holds a repository's paging, retry and quota settings as an immutable value. Every field has a
 * default except the read-per-minute quota, which of() always fills, using the caller's default
 * when the setting is absent. of() truncates each number it reads from the map to an int.
 */
package almero.connector.google.cloud.common;

import java.math.BigDecimal;

import org.immutables.value.Value;

import almero.connector.commons.immutables.ImmutablePojo;
import almero.connector.jdk.PropertyValueMap;

@ImmutablePojo
public interface GoogleRepositoryConfig {

    int MAX_PAGE_SIZE = 1000;
    int DEFAULT_MAX_RETRIES = 10;
    int DEFAULT_QUOTA_TIMEOUT_MINUTES = 10;
    int DEFAULT_SEARCH_PER_MINUTE_QUOTA = 180;

    @Value.Default
    default int getPageSize(){
        return MAX_PAGE_SIZE;
    }

    @Value.Default
    default int getMaxRetries(){
        return DEFAULT_MAX_RETRIES;
    }

    @Value.Default
    default int getSearchPerMinuteQuota(){
        return DEFAULT_SEARCH_PER_MINUTE_QUOTA;
    }

    /**
     * Has no default, so building without a value fails. of() always sets it to avoid that.
     */
    int getReadPerMinuteQuota();

    @Value.Default
    default int quotaTimeoutMinutes(){
        return DEFAULT_QUOTA_TIMEOUT_MINUTES;
    }

    static GoogleRepositoryConfig of(PropertyValueMap configuration, int defaultReadPerMinuteQuota){
        final ImmutableGoogleRepositoryConfig.Builder repositoryConfig = ImmutableGoogleRepositoryConfig.builder();
        // A configured 3.9 becomes 3, and 0 allows a single attempt in GoogleApiQuota.
        configuration.get(CommonConfiguration.MAX_RETRIES_CONF).ifPresent(maxRetries -> repositoryConfig.maxRetries(maxRetries.intValue()));
        configuration.get(CommonConfiguration.QUOTA_TIMEOUT_MIN_CONF).ifPresent(timeout -> repositoryConfig.quotaTimeoutMinutes(timeout.intValue()));
        // For example, with no configured value and a default of 600, the quota becomes 600.
        repositoryConfig
                .readPerMinuteQuota(configuration.get(CommonConfiguration.QUOTA_READ_PER_MIN_CONF)
                        .orElse(BigDecimal.valueOf(defaultReadPerMinuteQuota))
                        .intValue());
        configuration.get(CommonConfiguration.QUOTA_SEARCH_PER_MIN_CONF).ifPresent(quota -> repositoryConfig.searchPerMinuteQuota(quota.intValue()));

        return repositoryConfig.build();
    }
}
