/*
 * Holds one lock profile: its name, stored package string, package count, id, locked flag and icon
 * resource. Every value is set one field at a time, and the icon comes from selectIcon rather than
 * from a setter.
 */
package us.renmeto.applockmaterial.models;

import com.tools.applock.R;

public final class Profile {
    private String name;
    private String packages;

    private int packageCount;
    private boolean locked = false;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getPackages() {
        return packages;
    }

    public final void setPackages(String packages) {
        this.packages = packages;
    }


    public final int getPackageCount() {
        return packageCount;
    }

    public final void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public final int getIconRes() {
        return iconRes;
    }

    /**
     * Maps a stored icon type to a drawable: 2 gives the open-lock icon, while 1, 3 and any other
     * value give the person icon.
     */
    public final void selectIcon(int which) {
        switch (which) {
            case 1:
                this.iconRes = R.drawable.ic_person_white_24dp;
                break;
            case 2:
                this.iconRes = R.drawable.ic_lock_open_white_24dp;
                break;
            case 3:
                this.iconRes = R.drawable.ic_person_white_24dp;
                break;
            default:
                this.iconRes = R.drawable.ic_person_white_24dp;
                break;
        }
    }

    /**
     * Stays 0 until selectIcon runs, so getIconRes returns 0 before then.
     */
    private int iconRes;

    public final void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    private int profileId;

    public final int getProfileId() {
        return profileId;
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }
}
