/*
 * Mutable public-field record of a video's ID, size, title, duration and path.
 */
package com.nb.community.domain;

public class VideoEntity {
    public int ID;
    public int size;
    public String title;
    public int duration;
    public String filePath;
}
