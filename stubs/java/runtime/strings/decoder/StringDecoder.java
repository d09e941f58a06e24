package runtime.strings.decoder;

/**
 * Stand-in for the obfuscator's runtime string class: it decodes nothing and returns its argument unchanged.
 */
public final class StringDecoder {

    public static String decode(String value) {
        return value;
    }
}
