/*
 * Mutable pair of a label and its count, both kept as public fields.
 */
package us.renmeto.applockmaterial.models;

public final class LabelCount {
    public String label;
    public int count;


    public LabelCount(String label, int count) {
        this.label = label;
        this.count = count;
    }
}
