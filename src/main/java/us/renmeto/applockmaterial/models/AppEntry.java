package us.renmeto.applockmaterial.models;

/**
 * Natural order puts higher priority first, then locked before unlocked, then label ignoring case.
 */
public final class AppEntry implements Comparable {
    public String packageName = "";
    public String label = "";
    public String title = "";
    public Boolean locked = false;
    public int priority = 0;
    public Boolean hidden = false;
    public int rank = 0;

    /**
     * Constructor.
     *
     * @param packageName package's class +/- package name
     * @param label       application's label
     * @param title       application's label + package name
     * @param locked      whether an application is locked
     * @param priority    applications' priority
     */
    public AppEntry(final String packageName,
                    final String label,
                    final String title,
                    final boolean locked,
                    final int priority) {
        this.packageName = packageName;
        this.label = label;
        this.title = title;
        this.locked = locked;
        this.priority = priority;
        this.hidden = false;
    }

    /**
     * Casts without checking, so comparing with anything but an AppEntry throws
     * ClassCastException.
     */
    @Override public final int compareTo(final Object other) {
        return this.compareRank((AppEntry) other);
    }

    /**
     * Local compareRank function.
     *
     * @param other element to be compared
     * @return compare result
     */
    public final int compareRank(final AppEntry other) {
        // comparing priority
        if (this.priority > other.priority) {
            // Higher priority sorts earlier: priority 2 comes before priority 1.
            return -1;
        } else if (this.priority < other.priority) {
            return 1;
        }

        // At equal priority, locked entries come before unlocked ones.
        if (other.locked && !this.locked) {
            return 1;
        }
        if (this.locked && !other.locked) {
            return -1;
        }

        // if does not matched, we will compare using label.
        return this.label.compareToIgnoreCase(other.label);
    }

    /**
     * We will override the toString function.
     *
     * @return Title
     */
    @Override public final String toString() {
        return this.title;
    }
}
