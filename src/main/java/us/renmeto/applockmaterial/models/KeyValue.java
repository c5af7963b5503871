/*
 * Holds a key and value pair fixed at construction; only the key has a getter.
 */
package us.renmeto.applockmaterial.models;

public final class KeyValue {
    private String key;
    private String value;

    public final String getKey() {
        return this.key;
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
