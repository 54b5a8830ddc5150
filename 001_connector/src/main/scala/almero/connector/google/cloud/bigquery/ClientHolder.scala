/*
 * Supplies BigQuery clients for a main role and a fingerprint role, opening each lazily and
 * caching the resulting Try, failures included. The three variants differ in how clients map to
 * projects: one shared client, one client per role, or one client per requested project id built
 * from a single credential set. All variants open clients with one transport factory, which
 * closing the holder closes.
 */
package almero.connector.google.cloud.bigquery

import java.io.Closeable

import com.google.common.cache.{ CacheBuilder, CacheLoader }
import almero.connector.google.cloud.bigquery.GCPHelper.SingletonHttpTransportFactory

import scala.util.Try

/**
  * Class that manages [[BigQueryClient]] instances.
  */
trait ClientHolder extends Closeable {
  /**
   * Returns the client for ordinary work on the given project; some variants ignore the project
   * id.
   */
  def mainClient(projectId: String): Try[BigQueryClient]
  def fingerprintClient(projectId: String): Try[BigQueryClient]
}

object ClientHolder {

  def single(projectId: String,
             jsonKey: JsonKeyConfig,
             transportFactory: SingletonHttpTransportFactory,
             clientConfig: BigQueryClientConfiguration): ClientHolder =
    new SingleClientHolder(projectId, jsonKey, transportFactory, clientConfig)

  def duo(mainProjectId: String,
          mainJsonKey: JsonKeyConfig,
          fingerprintProjectId: String,
          fingerprintJsonKey: JsonKeyConfig,
          transportFactory: SingletonHttpTransportFactory,
          clientConfig: BigQueryClientConfiguration): ClientHolder =
    new DuoClientHolder(mainProjectId,
                        mainJsonKey,
                        fingerprintProjectId,
                        fingerprintJsonKey,
                        transportFactory,
                        clientConfig)

  def byProject(jsonKey: JsonKeyConfig,
                transportFactory: SingletonHttpTransportFactory,
                clientConfig: BigQueryClientConfiguration): ClientHolder =
    new ByProjectClientHolder(jsonKey, transportFactory, clientConfig)

}

final class SingleClientHolder(projectId: String,
                               jsonKey: JsonKeyConfig,
                               transportFactory: SingletonHttpTransportFactory,
                               clientConfig: BigQueryClientConfiguration)
    extends ClientHolder {

  /**
   * Opened at most once, on first access; a Failure from open is kept and never retried.
   */
  private lazy val client =
    BigQueryClient.open(projectId, jsonKey, transportFactory, clientConfig)

  /**
   * The projectId argument is ignored, so every project and both roles share this one client.
   */
  override def mainClient(projectId: String): Try[BigQueryClient] = client

  override def fingerprintClient(projectId: String): Try[BigQueryClient] = client

  override def close(): Unit =
    transportFactory.close()
}

final class DuoClientHolder(mainProjectId: String,
                            mainJsonKey: JsonKeyConfig,
                            fingerprintProjectId: String,
                            fingerprintJsonKey: JsonKeyConfig,
                            transportFactory: SingletonHttpTransportFactory,
                            clientConfig: BigQueryClientConfiguration)
    extends ClientHolder {

  /**
   * Each role's client opens separately on first use, so a failing fingerprint key leaves the main
   * client unaffected.
   */
  private lazy val mainClient =
    BigQueryClient.open(mainProjectId, mainJsonKey, transportFactory, clientConfig)

  private lazy val fingerprintClient =
    BigQueryClient.open(fingerprintProjectId, fingerprintJsonKey, transportFactory, clientConfig)

  /**
   * Ignores projectId and returns the client bound to mainProjectId.
   */
  override def mainClient(projectId: String): Try[BigQueryClient] = mainClient

  override def fingerprintClient(projectId: String): Try[BigQueryClient] = fingerprintClient

  override def close(): Unit =
    transportFactory.close()
}

final class ByProjectClientHolder(jsonKey: JsonKeyConfig,
                                  transportFactory: SingletonHttpTransportFactory,
                                  clientConfig: BigQueryClientConfiguration)
    extends ClientHolder {

  /**
   * Loaded once and shared by every project's client; if loading fails, every project gets that
   * failure.
   */
  private lazy val credentials = GCPHelper.loadCredentials(jsonKey, transportFactory)

  /**
   * No size or expiry limit is set, so one entry per distinct project id stays for the holder's
   * lifetime; since the loader returns a Try, failed opens are cached too.
   */
  private val clientByProject = CacheBuilder
    .newBuilder()
    .build[String, Try[BigQueryClient]](new CacheLoader[String, Try[BigQueryClient]] {
      override def load(projectId: String): Try[BigQueryClient] =
        credentials.flatMap(BigQueryClient.open(projectId, _, transportFactory, clientConfig))
    })

  override def mainClient(projectId: String): Try[BigQueryClient] =
    // Try catches exceptions thrown by the cache itself, and flatten merges them with a cached
    // Failure into one Try.
    Try(clientByProject.get(projectId)).flatten

  // Fingerprinting uses the same client as the project's main client
  override def fingerprintClient(projectId: String): Try[BigQueryClient] = mainClient(projectId)

  /**
   * Closes only the shared transport factory; cached clients are not closed one by one.
   */
  override def close(): Unit =
    transportFactory.close()
}
