/*
 * Summarises one artist entry of the app config result list, exposing the user, profile and artist
 * user IDs and two integer status flags; the other fields are held without getters.
 */
package com.dalsano.model;

import java.io.Serializable;

/**
 * model class for artist summary
 */
public class ArtistSummary implements Serializable {
    public int getUserID() {
        return UserID;
    }

    private String UserType;
    private String MemberName;
    private String ArtistName;
    private int ArtistUserID;
    private int UserID;
    private int ProfileID;
    private String ArtistID;
    private String ProfileThumb;
    private int MymusicStatus;
    private int Is_migrate;
    private int SimilarappStatus;

    public int getProfileID() {
        return ProfileID;
    }

    public int getArtistUserID() {
        return ArtistUserID;
    }

    public int getMymusicStatus() {
        return MymusicStatus;
    }

    public int getSimilarappStatus() {
        return SimilarappStatus;
    }
}
