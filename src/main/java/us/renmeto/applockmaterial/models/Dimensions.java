/*
 * Immutable width and height pair, set once in the constructor and read back through two getters.
 */
package us.renmeto.applockmaterial.models;

public final class Dimensions {
    private int width, height;

    public Dimensions(int width, int height) {
        this.height = height;
        this.width = width;
    }

    public final int getWidth() {
        return width;
    }

    public final int getHeight() {
        return height;
    }
}
