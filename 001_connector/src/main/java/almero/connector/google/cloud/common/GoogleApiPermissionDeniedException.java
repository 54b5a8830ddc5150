package almero.connector.google.cloud.common;

/**
 * Google API Caller MUST throw this exception when a PERMISSION_DENIED is meet.
 */
public class GoogleApiPermissionDeniedException extends RuntimeException{
    /**
     * Unchecked, so it can cross Supplier-based call wrappers such as
     * GoogleApiQuota.callWithQuota.
     */
    public GoogleApiPermissionDeniedException(String message, Throwable cause) {
        super(message, cause);
    }
}
