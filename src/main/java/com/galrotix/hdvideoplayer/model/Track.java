/*
 * Carries one video's fields between screens as a Parcelable. writeToParcel writes all ten strings
 * and then the isVideo flag, and the Parcel constructor, reached through CREATOR, reads them back
 * in exactly that order. Adding or moving a field means changing both methods the same way;
 * otherwise every later value lands in the wrong field.
 */
package com.galrotix.hdvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, menus and the player pass it around; every value is kept as a string.
 * The name is the title: nothing sets a separate name.
 */
public class Track implements Parcelable {

    private String id;
    private String title;
    private String path;
    private String channelId;
    private String channelTitle;
    private String duration;
    private String type;
    private String publishedAt;
    private String thumbnailURL;
    /**
     * For a video, its "width_height" as the player reads it.
     */
    private String albumId;
    private boolean isVideo;

    /**
     * Fields start null and isVideo false until the setters run.
     */
    public Track() {
    }

    /**
     * Reads must follow writeToParcel's order field for field; a parcel written in another layout
     * would be misread without any error.
     */
    protected Track(Parcel in) {
        id = in.readString();
        title = in.readString();
        path = in.readString();
        channelId = in.readString();
        channelTitle = in.readString();
        duration = in.readString();
        type = in.readString();
        publishedAt = in.readString();
        thumbnailURL = in.readString();
        albumId = in.readString();
        // isVideo comes back as one byte: 0 is false, anything else true.
        isVideo = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(channelId);
        dest.writeString(channelTitle);
        dest.writeString(duration);
        dest.writeString(type);
        dest.writeString(publishedAt);
        dest.writeString(thumbnailURL);
        dest.writeString(albumId);
        // Written as 1 or 0 because the flag travels as a byte.
        dest.writeByte((byte) (isVideo ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild Tracks from parcels, such as the EXTRA_VIDEOS list the
     * player reads.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel in) {
            return new Track(in);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    public String getName() {
        return title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(String thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
