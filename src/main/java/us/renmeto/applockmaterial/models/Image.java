/*
 * Media item that is passed between Android components as a Parcelable and sorted by name. The
 * parcel constructor rebuilds an item from exactly the fields writeToParcel writes.
 */
package us.renmeto.applockmaterial.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable, Comparable {
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel parcel) {
            return new Image(parcel);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
    private int position = 0;

    private boolean selected = false;

    private String name, uri, path;

    public final long getTimestamp() {
        return timestamp;
    }

    private long timestamp;




    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private int duration;
    public Image() {
    }

    /**
     * Fields are read in the same order writeToParcel writes them: timestamp, name, uri, position,
     * selected, duration, path. A change on one side must be mirrored on the other, or every later
     * field is misread.
     */
    protected Image(Parcel in) {
        timestamp = in.readLong();
        name = in.readString();
        uri = in.readString();
        position = in.readInt();
        selected = in.readByte() != 0;
        duration = in.readInt();
        path = in.readString();
    }


    /**
     * The argument is stored as the uri, and path stays null.
     */
    public Image(String path) {
        this.uri = path;
    }

    public final String getPath() {
        return path;
    }

    public final String getUri() {
        return uri;
    }

    public final void setUri(String uri) {
        this.uri = uri;
    }

    public final int getPosition() {
        return position;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(Object o) {
        // Compares names ignoring case, so "beach" sorts before "Cat". Both names must be set,
        // because a null name throws, and a non-Image argument fails the cast.
        Image item = (Image) o;
        return name.compareToIgnoreCase(item.name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(timestamp);
        parcel.writeString(name);
        parcel.writeString(uri);
        parcel.writeInt(position);
        // The flag is written as byte 1 or 0 and read back as true for any nonzero byte.
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeInt(duration);
        parcel.writeString(path);
    }
}
