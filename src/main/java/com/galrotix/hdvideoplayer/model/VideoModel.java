/*
 * Plain holder for one video's details, every field public and stored as a string.
 */
package com.galrotix.hdvideoplayer.model;

public class VideoModel {


    public String resolution;
    public String is_ads;
    public String duration;
    public String mimeType;
    public String date;
    public String title;
    public String thumbPath;
    public String filePath;

    public String _id;


}
