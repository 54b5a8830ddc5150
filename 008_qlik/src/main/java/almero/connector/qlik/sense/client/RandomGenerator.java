/*
 * Produces random strings of a requested length drawn from the 62 ASCII digits and letters, using
 * one shared Random.
 */
package almero.connector.qlik.sense.client;

import java.util.Random;
import java.util.stream.Stream;

public final class RandomGenerator {

	private static final String CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	private static final Random random = new Random();

	public static String generateRandomAlphanumeric(long length) {
		// Each character is picked uniformly; a negative length makes limit throw
		// IllegalArgumentException.
		return Stream.generate(() -> CHARACTERS.charAt(random.nextInt(CHARACTERS.length())))
			.limit(length)
			.collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append)
			.toString();
	}
}
