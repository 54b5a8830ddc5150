// Stand-in for the platform's connector SDK: the clock connectors stamp their items with.
package almero.connector.libs.time

import java.time.Instant

object TimeKeeper {
  def now(): Instant = Instant.now()
}
