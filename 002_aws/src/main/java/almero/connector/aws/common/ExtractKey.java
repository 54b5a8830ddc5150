package almero.connector.aws.common;

import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;

/**
 * Derives a field key from an item's name that is unique within the list the item belongs to.
 */
public final class ExtractKey {

  private static final SimpleLogger log = SimpleLogger.of(ExtractKey.class);

  private ExtractKey() {}

  /**
   * The item's name when no other item of the list has it; otherwise the first item of that name
   * keeps it and the n-th one (found by identity) gets {@code name#n}.
   */
  @NotNull
  public static <T> String from(
      TracingContext ctx, List<T> items, T item, Function<? super T, String> nameOf) {
    final String name = nameOf.apply(item);
    int count = 0;
    int occurrence = 0;
    for (T other : items) {
      if (Objects.equals(name, nameOf.apply(other))) {
        count++;
        if (other == item) {
          occurrence = count;
        }
      }
    }
    if (occurrence <= 1) {
      return name;
    }
    final String key = name + "#" + occurrence;
    log.entry("aws_extract_key_repeated_name").context(ctx).with("name", name).with("key", key).debug();
    return key;
  }
}
