package util.text.decrypt;

/**
 * Stand-in for the obfuscator's runtime string class: it decodes nothing and returns its argument unchanged.
 */
public final class StringDecryptor {

    public static String decrypt(String value) {
        return value;
    }
}
