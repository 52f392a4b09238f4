/*
 * Models one comment on a post, with author, text, sticker data, counters and a list of child
 * comments that can nest further. Gson fills it by field name, and setters update like, flag and
 * sticker state locally. The Parcel constructor and writeToParcel carry every field except
 * TotalComments in one order, with children written as a generic array so nesting recurses through
 * the same CREATOR.
 */
package com.dalsano.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Comment model class
 */
public class PostComment implements Parcelable {
    /**
     * The platform looks this field up by name when readArrayList meets a nested PostComment, so
     * it must stay public, static and named CREATOR.
     */
    public static Creator< PostComment > CREATOR = new Creator< PostComment >() {
        @Override
        public PostComment createFromParcel(Parcel in) {
            return new PostComment(in);
        }

        @Override
        public PostComment[] newArray(int size) {
            return new PostComment[size];
        }
    };
    private String MemberName;
    private String Comment;
    private String ProfileThumb;
    private int PostCommentActivityID;
    private int TotalLikes;
    private int TotalFlags;
    private int UserID;
    private int ProfileID;
    private int IsArtistComment;
    private int PostFlagActivityID;
    private int PostLikeActivityID;
    private String CommentedDate;
    private int StickerID;
    private String StickerImage;
    private String StickerThumbImage;
    private String StickerMediumImage;
    private String CustomStickerUrl;
    /**
     * Starts empty for comments built without children. writeToParcel calls toArray on it, so it
     * must not be null when the comment is parceled.
     */
    private ArrayList< PostComment > children = new ArrayList<>();
    private int ParentID;
    /**
     * TotalComments is neither written to nor read from a Parcel, so a comment rebuilt from one
     * has 0 here.
     */
    private int TotalComments;

    public PostComment(){

    }
    /**
     * Reads in the same order writeToParcel writes: the scalar fields, then ParentID, then
     * children. readArrayList reads the count and each value, using PostComment's class loader to
     * locate each child's CREATOR, so a rebuilt reply carries its own children in turn.
     */
    public PostComment(Parcel in) {
        MemberName = in.readString();
        Comment = in.readString();
        ProfileThumb = in.readString();
        PostCommentActivityID = in.readInt();
        TotalLikes = in.readInt();
        TotalFlags = in.readInt();
        UserID = in.readInt();
        ProfileID = in.readInt();
        IsArtistComment = in.readInt();
        PostFlagActivityID = in.readInt();
        PostLikeActivityID = in.readInt();
        CommentedDate = in.readString();
        StickerID = in.readInt();
        StickerImage = in.readString();
        StickerThumbImage = in.readString();
        StickerMediumImage = in.readString();
        CustomStickerUrl = in.readString();
        ParentID = in.readInt();
        children = in.readArrayList(PostComment.class.getClassLoader());

    }

    public ArrayList < PostComment > getChildren() {
        return children;
    }

    public void setPostLikeActivityID(int postLikeActivityID) {
        PostLikeActivityID = postLikeActivityID;
    }

    public void setStickerImage(String stickerImage) {
        StickerImage = stickerImage;
    }

    public int getParentID() {
        return ParentID;
    }

    public void setPostFlagActivityID(int postFlagActivityID) {
        PostFlagActivityID = postFlagActivityID;
    }

    public void setStickerThumbImage(String stickerThumbImage) {
        StickerThumbImage = stickerThumbImage;
    }

    public int getUserID() {
        return UserID;
    }

    public void setTotalLikes(int totalLikes) {
        TotalLikes = totalLikes;
    }

    public int getProfileID() {
        return ProfileID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getPostCommentActivityID() {
        return PostCommentActivityID;
    }

    public int getTotalLikes() {
        return TotalLikes;
    }

    public int getPostFlagActivityID() {
        return PostFlagActivityID;
    }

    public int getPostLikeActivityID() {
        return PostLikeActivityID;
    }

    public String getCommentedDate() {
        return CommentedDate;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getComment() {
        return Comment;
    }

    public String getProfileThumb() {
        return ProfileThumb;
    }

    public int getStickerID() {
        return StickerID;
    }

    public String getStickerImage() {
        return StickerImage;
    }

    public String getStickerThumbImage() {
        return StickerThumbImage;
    }

    public String getStickerMediumImage() {
        return StickerMediumImage;
    }

    public String getCustomStickerUrl() {
        return CustomStickerUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MemberName);
        dest.writeString(Comment);
        dest.writeString(ProfileThumb);
        dest.writeInt(PostCommentActivityID);
        dest.writeInt(TotalLikes);
        dest.writeInt(TotalFlags);
        dest.writeInt(UserID);
        dest.writeInt(ProfileID);
        dest.writeInt(IsArtistComment);
        dest.writeInt(PostFlagActivityID);
        dest.writeInt(PostLikeActivityID);
        dest.writeString(CommentedDate);
        dest.writeInt(StickerID);
        dest.writeString(StickerImage);
        dest.writeString(StickerThumbImage);
        dest.writeString(StickerMediumImage);
        dest.writeString(CustomStickerUrl);
        dest.writeInt(ParentID);
        // writeArray stores the element count, then each child via writeValue, which records a
        // Parcelable's class name and calls its writeToParcel. That is the form readArrayList
        // expects, and each level of replies is written recursively. For example, a comment with
        // two replies, one of which has a reply, writes count 2, then each reply with its own
        // count of 1 or 0.
        dest.writeArray(children.toArray());
    }
}
