/*
 * Models one feed post, including question and answer data, media URLs, counters and the like,
 * flag and purchase state. Gson fills it from responses by field name, and setters let callers
 * update counters and activity IDs afterwards. The Parcel constructor and writeToParcel move the
 * fields in one fixed order, with the nested photo and comment lists carried through their own
 * CREATORs, so a Post can travel between Android components.
 */
package com.dalsano.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * model class for a Post object
 */
public class Post implements Parcelable {

    /**
     * Rebuilds Post objects from a Parcel through the protected constructor; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator< Post > CREATOR = new Creator< Post >() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    /**
     * Many fields here start at 0 or an empty string, so a post built without those keys reports 0
     * or empty text. Fields declared without a value, such as Price, Reply, Width and TextReply,
     * stay null in that case.
     */
    private int ArtistID = 0;
    private int PostID = 0;
    private String PostTitle = "";
    private int PostType = 0;
    private String VideoUrl = "";
    private String VideoUrlHQ = "";
    private String ThumbImage = "";
    private String VideoThumbImage = "";
    private String VideoThumbImageHQ = "";

    /**
     * Returns the HQ video URL, which is an empty string unless the response or a parcel supplied
     * one.
     */
    public String getVideoUrlHQ() {
        return VideoUrlHQ;
    }

    public String getVideoThumbImageHQ() {
        return VideoThumbImageHQ;
    }

    private String Description = "";
    private int IsExclusive = 0;
    private int IsPurchased = 0;
    private int PostLikeActivityID = 0;
    private int PostFlagActivityID = 0;
    private String DateTime = "";
    private String AnsTime = "";
    private int TotalShares = 0;
    private int TotalComments = 0;
    private int TotalLikes = 0;
    private int EnableSharing = 0;
    private String ProductID = "";
    private String Price;
    private int IsPublic;
    private int RequestedPrivacy;
    private String IsQuestionBlocked;
    private int IsUserBlocked;
    private int MemberID;
    private String ReplyStreamURL;
    private String FullVideoLink;
    private String QAType;
    private String MemberName;
    private int IsIgnored;
    private String Reply;
    private String ReplyThumbImage;
    private String ReplyVideoThumbImage;
    private String ProfileThumb;
    private String Width;
    private String Height;
    private int SocialPost;
    private int MemberPostID = 0;
    /**
     * Both lists start empty for posts built without these keys. They are parceled with
     * writeTypedList and read back with the matching CREATOR.
     */
    private ArrayList< PhotoItem > PostImage = new ArrayList< PhotoItem >();
    private ArrayList< PostComment > LatestComments = new ArrayList<>();
    private int CommentsCount = 0;
    private String MediaTitle = "";
    private String ContentUrl = "";
    private int IsAdvertisement = 0;
    private String AudioReplyUrl;
    private String TextReply;
    /**
     * FilterQA has no getter or setter here and is not part of the parcel.
     */
    private String FilterQA;

    public Post() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a read added or moved in one
     * method without the other shifts every later value. SocialPost and FilterQA are not read, so
     * a post rebuilt from a Parcel has SocialPost 0 and FilterQA null.
     */
    protected Post(Parcel in) {
        ArtistID = in.readInt();
        PostID = in.readInt();
        PostTitle = in.readString();
        PostType = in.readInt();
        VideoUrl = in.readString();
        ThumbImage = in.readString();
        VideoThumbImage = in.readString();
        Description = in.readString();
        IsExclusive = in.readInt();
        IsPurchased = in.readInt();
        PostLikeActivityID = in.readInt();
        PostFlagActivityID = in.readInt();
        DateTime = in.readString();
        AnsTime = in.readString();
        TotalShares = in.readInt();
        TotalComments = in.readInt();
        TotalLikes = in.readInt();
        EnableSharing = in.readInt();
        ProductID = in.readString();
        Price = in.readString();
        IsPublic = in.readInt();
        RequestedPrivacy = in.readInt();
        IsQuestionBlocked = in.readString();
        IsUserBlocked = in.readInt();
        MemberID = in.readInt();
        ReplyStreamURL = in.readString();
        FullVideoLink = in.readString();
        QAType = in.readString();
        MemberName = in.readString();
        IsIgnored = in.readInt();
        Reply = in.readString();
        ReplyThumbImage = in.readString();
        ReplyVideoThumbImage = in.readString();
        ProfileThumb = in.readString();
        Width = in.readString();
        Height = in.readString();
        MemberPostID = in.readInt();
        // createTypedArrayList pairs with writeTypedList and uses each element type's CREATOR; a
        // list written as null comes back as null.
        PostImage = in.createTypedArrayList(PhotoItem.CREATOR);
        LatestComments = in.createTypedArrayList(PostComment.CREATOR);
        CommentsCount = in.readInt();
        MediaTitle = in.readString();
        ContentUrl = in.readString();
        IsAdvertisement = in.readInt();
        AudioReplyUrl = in.readString();
        TextReply = in.readString();
        // The two HQ fields come last in the stream, matching their position at the end of
        // writeToParcel.
        VideoUrlHQ = in.readString();
        VideoThumbImageHQ = in.readString();
    }

    public int getIsPurchased() {
        return IsPurchased;
    }

    public String getDateTime() {
        return DateTime;
    }

    public int getTotalComments() {
        return TotalComments;
    }

    public int getTotalLikes() {
        return TotalLikes;
    }

    public int getTotalShares() {
        return TotalShares;
    }

    public ArrayList< PhotoItem > getPostImage() {
        return PostImage;
    }

    public int getPostLikeActivityID() {
        return PostLikeActivityID;
    }

    public int getPostFlagActivityID() {
        return PostFlagActivityID;
    }

    /**
     * This setter and setLatestComments change only this object; nothing here ties CommentsCount
     * to the size of LatestComments or to TotalComments.
     */
    public void setCommentsCount(final int commentsCount) {
        CommentsCount = commentsCount;
    }

    public void setLatestComments(final ArrayList< PostComment > latestComments) {
        LatestComments = latestComments;
    }

    /**
     * Stores the flag as an int, so setIsAdvertisement(true) makes getIsAdvertisement return 1 and
     * false makes it return 0.
     */
    public void setIsAdvertisement(boolean IsAdvertisement) {
        this.IsAdvertisement = IsAdvertisement ? 1 : 0;
    }


    /**
     * Unlike setIsAdvertisement, this takes the raw int, so any value passed is stored as given.
     */
    public void setIsPurchased(int isPurchased) {
        IsPurchased = isPurchased;
    }

    public String getTextReply() {
        return TextReply;
    }

    public void setTotalComments(int totalComments) {
        TotalComments = totalComments;
    }

    public String getAudioReplyUrl() {
        return AudioReplyUrl;
    }

    public void setTotalShares(int totalShares) {
        TotalShares = totalShares;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAnsTime() {
        return AnsTime;
    }

    public void setTotalLikes(int totalLikes) {
        TotalLikes = totalLikes;
    }

    public String getWidth() {
        return Width;
    }

    /**
     * Stores whatever ID the caller passes, with no range check; the flag activity setter below
     * works the same way.
     */
    public void setPostLikeActivityID(int postLikeActivityID) {
        PostLikeActivityID = postLikeActivityID;
    }

    public String getHeight() {
        return Height;
    }

    public void setPostFlagActivityID(int postFlagActivityID) {
        PostFlagActivityID = postFlagActivityID;
    }

    public String getReplyVideoThumbImage() {
        return ReplyVideoThumbImage;
    }

    public String getReplyStreamURL() {
        return ReplyStreamURL;
    }

    public String getQAType() {
        return QAType;
    }

    public String getMemberName() {
        return MemberName;
    }

    public String getReply() {
        return Reply;
    }

    public String getReplyThumbImage() {
        return ReplyThumbImage;
    }

    /**
     * Returns the ThumbImage field under a question-image name; it is the same value the parcel
     * writes as ThumbImage.
     */
    public String getQuestionImageUrl() {
        return ThumbImage;
    }

    public String getProfileThumb() {
        return ProfileThumb;
    }

    public String getProductID() {
        return ProductID;
    }

    public String getContentUrl() {
        return ContentUrl;
    }

    public int getIsAdvertisement() {
        return IsAdvertisement;
    }

    public int getEnableSharing() {
        return EnableSharing;
    }

    public int getPostID() {
        return PostID;
    }

    public String getPostTitle() {
        return PostTitle;

    }

    public int getPostType() {
        return PostType;

    }

    /**
     * SocialPost is filled only from JSON and is not carried through a Parcel.
     */
    public int getSocialPost() {
        return SocialPost;
    }

    public String getVideoUrl() {
        return VideoUrl;
    }

    /**
     * Writes each field in the order the Parcel constructor reads it. Both lists go through
     * writeTypedList, so each PhotoItem and PostComment writes itself with its own writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ArtistID);
        dest.writeInt(PostID);
        dest.writeString(PostTitle);
        dest.writeInt(PostType);
        dest.writeString(VideoUrl);
        dest.writeString(ThumbImage);
        dest.writeString(VideoThumbImage);
        dest.writeString(Description);
        dest.writeInt(IsExclusive);
        dest.writeInt(IsPurchased);
        dest.writeInt(PostLikeActivityID);
        dest.writeInt(PostFlagActivityID);
        dest.writeString(DateTime);
        dest.writeString(AnsTime);
        dest.writeInt(TotalShares);
        dest.writeInt(TotalComments);
        dest.writeInt(TotalLikes);
        dest.writeInt(EnableSharing);
        dest.writeString(ProductID);
        dest.writeString(Price);
        dest.writeInt(IsPublic);
        dest.writeInt(RequestedPrivacy);
        dest.writeString(IsQuestionBlocked);
        dest.writeInt(IsUserBlocked);
        dest.writeInt(MemberID);
        dest.writeString(ReplyStreamURL);
        dest.writeString(FullVideoLink);
        dest.writeString(QAType);
        dest.writeString(MemberName);
        dest.writeInt(IsIgnored);
        dest.writeString(Reply);
        dest.writeString(ReplyThumbImage);
        dest.writeString(ReplyVideoThumbImage);
        dest.writeString(ProfileThumb);
        dest.writeString(Width);
        dest.writeString(Height);
        dest.writeInt(MemberPostID);
        dest.writeTypedList(PostImage);
        dest.writeTypedList(LatestComments);
        dest.writeInt(CommentsCount);
        dest.writeString(MediaTitle);
        dest.writeString(ContentUrl);
        dest.writeInt(IsAdvertisement);
        dest.writeString(AudioReplyUrl);
        dest.writeString(TextReply);
        dest.writeString(VideoUrlHQ);
        dest.writeString(VideoThumbImageHQ);
    }

    public String getVideoThumbImage() {
        return VideoThumbImage;
    }

    public String getDescription() {
        return Description;
    }

    public int getIsExclusive() {
        return IsExclusive;
    }
}
