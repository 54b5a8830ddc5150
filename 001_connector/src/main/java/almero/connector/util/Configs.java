package almero.connector.util;

import java.util.Arrays;
import java.util.List;

public class Configs {

    // Splits on any run of whitespace and/or commas
    public static List<String> readList(String s) {
        // A leading separator yields an empty first item; the returned list is fixed-size.
        return Arrays.asList(s.split("[\\s,]+"));
    }
}
