// Stands in for the memory policy of the app's repackaged image loader (com.lantemex); each value
// maps to the served Picasso's policy of the same name.
package com.lantemex;

public enum MemoryPolicy {
    NO_CACHE, NO_STORE
}
