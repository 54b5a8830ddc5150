// Stand-in for the platform's connector SDK: the file-system connector's package.
package almero.connector

package object filesystem {

  /** The commons' tracing context, which the file-system API passes to its clients. */
  type TracingContext = almero.connector.commons.log.TracingContext
}
