/*
 * Describes one artist or member profile as delivered in JSON responses: names, contact details,
 * social page links and a list of artist photos. Gson fills the fields by name, and the getters
 * return what was read without change, so string fields are null when their keys are absent.
 */
package com.dalsano.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * model class for an artist profile
 */
public class ArtistProfile implements Serializable {


    public String getMemberName() {
        return MemberName;
    }

    public String getUserName() {
        return UserName;
    }

    public String getProfileThumb() {
        return ProfileThumb;
    }

    public String getImageName() {
        return ImageName;
    }

    public String getEmail() {
        return Email;
    }

    /**
     * DOB is kept as the raw string from the response; no date parsing happens here.
     */
    public String getDOB() {
        return DOB;
    }

    public int getArtistID() {
        return ArtistID;
    }

    public int getUserID() {
        return UserID;
    }

    public String getArtistName() {
        return ArtistName;
    }

    public String getNationality() {
        return Nationality;
    }

    public String getAddress() {
        return Address;
    }

    public String getWebsite() {
        return Website;
    }

    public String getYearsActive() {
        return YearsActive;
    }

    public String getGenre() {
        return Genre;
    }

    public String getAboutMe() {
        return AboutMe;
    }


    public String getYouTubePageURL() {
        return YouTubePageURL;
    }

    public String getInstagramPageURL() {
        return InstagramPageURL;
    }

    public String getTwitterPageURL() {
        return TwitterPageURL;
    }

    public String getFacebookPageURL() {
        return FacebookPageURL;
    }

    /**
     * Field names double as JSON keys, so renaming one stops it being filled. Several fields, such
     * as City, MobileNo and Gender, have no getter and are only held.
     */
    private String MemberName;
    private String UserName;
    private String ProfileThumb;
    private String ImageName;
    private String Email;
    private String DOB;
    private String YoutubeChannelName;
    private int ArtistID;
    private int UserID;
    private String ArtistName;
    private String Nationality;
    private String Address;
    private String City;
    private String MobileNo;
    private String Country;
    private String Website;
    private String YearsActive;
    private String Genre;
    private String AboutMe;
    /**
     * Starts as an empty list, so getArtistImage returns an empty list rather than null when the
     * response has no ArtistImage key.
     */
    private ArrayList< PhotoItem > ArtistImage = new ArrayList<>();
    private String YouTubePageURL;
    private String InstagramPageURL;
    private String TwitterPageURL;
    private String FacebookPageURL;
    private String CreatedBy;
    private String Updated;
    private String Created;
    private String UpdatedBy;
    private String ZipCode;
    private int ShowNotification;
    private int UnReadBadgeCount;
    private int MemberID;
    private String Gender;

    public ArrayList< PhotoItem > getArtistImage() {
        return ArtistImage;
    }
}
