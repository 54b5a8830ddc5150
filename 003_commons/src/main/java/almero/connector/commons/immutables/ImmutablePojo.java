package almero.connector.commons.immutables;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.immutables.value.Value;

/**
 * Makes the Immutables processor generate {@code ImmutableX} for the annotated type, with the
 * {@code get}/{@code is} prefixes stripped from attribute names ({@code getName()} gives the
 * builder method {@code name(..)}) and JDK collections only.
 * <p>
 * It is registered as a custom immutable annotation by the
 * {@code META-INF/annotations/org.immutables.value.immutable} resource of this module.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
@Value.Style(get = {"get*", "is*"}, jdkOnly = true, jdk9Collections = true)
public @interface ImmutablePojo {
}
