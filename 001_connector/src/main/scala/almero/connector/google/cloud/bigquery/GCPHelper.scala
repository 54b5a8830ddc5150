package almero.connector
package google.cloud.bigquery

import google.cloud.bigquery.BigQueryConfiguration._
import libs.scala.Extensions.RichResource
import source.PropertyValues

import com.google.api.client.http.HttpTransport
import com.google.api.client.http.apache.v2.ApacheHttpTransport
import com.google.auth.Credentials
import com.google.auth.http.HttpTransportFactory
import com.google.auth.oauth2.ServiceAccountCredentials
import com.google.cloud.bigquery.{BigQuery, BigQueryOptions}
import com.google.cloud.http.HttpTransportOptions
import com.google.cloud.resourcemanager.{ResourceManager, ResourceManagerOptions}
import org.apache.http.HttpHost
import org.apache.http.auth.{AuthScope, UsernamePasswordCredentials}
import org.apache.http.impl.client.{BasicCredentialsProvider, CloseableHttpClient, HttpClientBuilder}
import org.slf4j.LoggerFactory

import java.io.Closeable
import scala.util.Try

/**
 * Empty class, kept so the companion's logger can be named after it.
 */
class GCPHelper

object GCPHelper {
  private val logger = LoggerFactory.getLogger(classOf[GCPHelper])

  /** Connect to a GCP project with the given HttpTransportFactory
    *
    * @param projectId
    *   the project ID
    * @param jsonKey
    *   the service account key
    * @param transportFactory
    *   the httpTransportFactory used
    * @return
    *   a BigQuery instance
    */
  def fromProjectId(
      projectId: String,
      jsonKey: JsonKeyConfig,
      transportFactory: HttpTransportFactory
  ): Try[BigQuery] =
    // Token requests go through the same transport factory, so credential refresh also uses any
    // configured proxy. A key that fails to load returns that Failure without building a client.
    loadCredentials(jsonKey, transportFactory).flatMap(fromProjectId(projectId, _, transportFactory))

  /** Connect to a GCP project with the given HttpTransportFactory
    *
    * @param projectId
    *   the project ID
    * @param credential
    *   the credentials
    * @param transportFactory
    *   the httpTransportFactory used
    * @return
    *   a BigQuery instance
    */
  def fromProjectId(
      projectId: String,
      credential: Credentials,
      transportFactory: HttpTransportFactory
  ): Try[BigQuery] = Try {
    logger.info(s"bigquery_project_connection, project_id=$projectId")
    BigQueryOptions
      .newBuilder()
      .setProjectId(projectId)
      .setCredentials(credential)
      .setTransportOptions(
        HttpTransportOptions.newBuilder().setHttpTransportFactory(transportFactory).build()
      )
      .build()
      .getService
  }

  /** Create a Resource Manager with the given [[HttpTransportFactory]]
    *
    * @param jsonKey
    *   the service account key
    * @param transportFactory
    *   the [[HttpTransportFactory]]
    * @return
    *   the [[ResourceManager]]
    */
  def createResourceManager(jsonKey: JsonKeyConfig, transportFactory: HttpTransportFactory): Try[ResourceManager] =
    loadCredentials(jsonKey, transportFactory).map(createResourceManager(transportFactory, _))

  /** Create a Resource Manager with the given [[HttpTransportFactory]]
    *
    * @param credential
    *   credentials
    * @param transportFactory
    *   the [[HttpTransportFactory]]
    * @return
    *   the [[ResourceManager]]
    */
  def createResourceManager(transportFactory: HttpTransportFactory, credential: Credentials): ResourceManager =
    ResourceManagerOptions
      .newBuilder()
      .setCredentials(credential)
      .setTransportOptions(HttpTransportOptions.newBuilder().setHttpTransportFactory(transportFactory).build())
      .build()
      .getService

  /** Load the GCP credential from the given jsonKey with the given transport factory
    *
    * @param jsonKey
    *   the service account key
    * @param transportFactory
    *   the transport factory
    * @return
    *   the loaded credential
    */
  def loadCredentials(jsonKey: JsonKeyConfig, transportFactory: HttpTransportFactory): Try[Credentials] =
    jsonKey.inputStream().use(ServiceAccountCredentials.fromStream(_, transportFactory))

  /** Create an [[HttpTransportFactory]] that will return a proxyfied
    * [[com.google.api.client.http.apache.v2.ApacheHttpTransport]].
    *
    * @param gcpConnectionInfo
    *   the connection info including proxy information
    *
    * @return
    *   an [[HttpTransportFactory]] that will return a proxyfied
    *   [[com.google.api.client.http.apache.v2.ApacheHttpTransport]].
    */
  def createTransportFactory(gcpConnectionInfo: PropertyValues): SingletonHttpTransportFactory =
    // Every call to create returns this one transport, so all clients built from the factory share
    // one HTTP client.
    SingletonHttpTransportFactory(new ApacheHttpTransport(createHttpClient(gcpConnectionInfo)))

  private def createHttpClient(gcpConnectionInfo: PropertyValues) = {
    // A proxy is set only when both scheme and host are given. A missing port becomes -1, which
    // HttpHost reads as the scheme's default port.
    val maybeProxy = for {
      scheme   <- gcpConnectionInfo(proxySchemeConfig)
      hostName <- gcpConnectionInfo(proxyHostConfig)
      port = gcpConnectionInfo(proxyPortConfig).getOrElse(-1)
    } yield new HttpHost(hostName, port, scheme)

    // Proxy login needs a proxy plus both user and password. It is scoped to the proxy host and
    // port, and a port of -1 matches any port.
    val credentialProvider = for {
      proxy    <- maybeProxy
      userName <- gcpConnectionInfo(proxyUserConfig)
      password <- gcpConnectionInfo(proxyPasswordConfig)
    } yield {
      val cp = new BasicCredentialsProvider
      cp.setCredentials(
        new AuthScope(proxy.getHostName(), proxy.getPort()),
        new UsernamePasswordCredentials(userName, password)
      )
      cp
    }

    // A null proxy means direct connections, and a null provider leaves the builder's default.
    HttpClientBuilder
      .create()
      .setProxy(maybeProxy.orNull)
      .setDefaultCredentialsProvider(credentialProvider.orNull)
      .build()
  }

  /**
   * The parameter is named create so that it implements HttpTransportFactory.create().
   */
  final case class SingletonHttpTransportFactory(create: HttpTransport)
      extends HttpTransportFactory
      with Closeable {
    /**
     * This shuts down the transport shared by every client built from this factory, so close it
     * only after all of them are finished.
     */
    override def close(): Unit = create.shutdown()
  }
}
