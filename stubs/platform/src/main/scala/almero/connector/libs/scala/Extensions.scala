// Stand-in for the platform's connector SDK: small extensions of Option, Try and resources.
package almero.connector.libs.scala

import _root_.scala.util.{Failure, Success, Try, Using}

object Extensions {

  implicit class OptionExtension[A](private val option: Option[A]) extends AnyVal {
    def toTry(error: Throwable): Try[A] = option.fold[Try[A]](Failure(error))(Success(_))

    def toTry(error: () => Throwable): Try[A] = option.fold[Try[A]](Failure(error()))(Success(_))
  }

  implicit class OptionTryExtension[A](private val option: Option[Try[A]]) extends AnyVal {

    /** None gives Success(None); Some(Failure) gives that Failure. */
    def sequence: Try[Option[A]] = option.fold[Try[Option[A]]](Success(None))(_.map(Some(_)))
  }

  implicit class TryExtension[A](private val result: Try[A]) extends AnyVal {

    /** Runs `pf` on the failure where it applies, and returns the same Try. */
    def onFailure(pf: PartialFunction[Throwable, Any]): Try[A] = {
      result match {
        case Failure(e) if pf.isDefinedAt(e) => pf(e)
        case _                               =>
      }
      result
    }
  }

  implicit class RichResource[R <: AutoCloseable](private val resource: R) extends AnyVal {

    /** Applies `f` and closes the resource. */
    def use[B](f: R => B): Try[B] = Using(resource)(f)
  }
}
