/*
 * Gathers the app's Android resource identifiers from the generated R class into three nested
 * holder classes, one each for view ids, drawable ids and layout ids, so other code can look them
 * up in one place. Each constant holds the same int as the R field it names. The holders share no
 * state and need no call order. Their values are fixed when each nested class is first
 * initialized.
 */
package com.vellara;

/**
 * R is used without an import or qualifier, so it resolves to the R class in package com.vellara.
 * Renaming or moving a resource breaks the matching line here at compile time.
 */
public final class ResourceIds {
    /**
     * Every field here copies an R.id value, meant for lookups such as findViewById. All of them
     * are plain ints, so passing one where a drawable or layout id is expected still compiles.
     */
    public static final class ViewIds {
        public static final int idNativeAdListViewTest = R.id.idNativeAdListViewTest;
        public static final int idTxtComment = R.id.idTxtComment;
        public static final int idTxtLike = R.id.idTxtLike;
        public static final int idTxtReplay_eov = R.id.idTxtReplay_eov;
        public static final int idTxtLearnMore_eov = R.id.idTxtLearnMore_eov;
        public static final int idTxtShare = R.id.idTxtShare;
        public static final int idBtnBack = R.id.idBtnBack;
        public static final int idBtnComment = R.id.idBtnComment;
        public static final int idBtnLike = R.id.idBtnLike;
        public static final int idBtnReplay_eov = R.id.idBtnReplay_eov;
        public static final int idBtnLearnMore_eov = R.id.idBtnLearnMore_eov;
        public static final int idBtnShare = R.id.idBtnShare;
        public static final int idBtnLearnMore = R.id.idBtnLearnMore;

        /**
         * Unlike the ids above, these cover containers and ad-related views. Grouping is only
         * visual: every constant is independent, and order has no effect.
         */
        public static final int idEndOfVideo_Buttons = R.id.idEndOfVideo_Buttons;
        public static final int idRootView = R.id.idRootView;
        public static final int idSocialBar = R.id.idSocialBar;
        public static final int idFB1Action = R.id.idFB1Action;
        public static final int idFB1Body = R.id.idFB1Body;
        public static final int idFB1CoverImage = R.id.idFB1CoverImage;
        public static final int idDescription = R.id.idDescription;
        public static final int idFB1icon = R.id.idFB1icon;
        public static final int idFB1MediaView = R.id.idFB1MediaView;
        public static final int idFB1SocialContext = R.id.idFB1SocialContext;
        public static final int idFB1Title = R.id.idFB1Title;
        public static final int idFB1Subtitle = R.id.idFB1Subtitle;
        public static final int idBMNative1MediaView = R.id.idBMNative1MediaView;
        public static final int idBMNative1Description = R.id.idBMNative1Description;
        public static final int idBMNative1SponsorIcon = R.id.idBMNative1SponsorIcon;
        public static final int idBMNative1SponsorName = R.id.idBMNative1SponsorName;
        public static final int idBMNative1Sponsored = R.id.idBMNative1Sponsored;
        public static final int idBMNative1Title = R.id.idBMNative1Title;
        public static final int idCommentsListView = R.id.idCommentsListView;
        public static final int idCommentEditText = R.id.idCommentEditText;
        public static final int idBtnSubmit = R.id.idBtnSubmit;
        public static final int idFBInstreamVideoContainer = R.id.idFBInstreamVideoContainer;
        public static final int native_ad_icon = R.id.native_ad_icon;
        public static final int native_ad_cover_image = R.id.native_ad_cover_image;
        public static final int native_ad_title = R.id.native_ad_title;
        public static final int native_ad_subtitle = R.id.native_ad_subtitle;
        public static final int native_ad_body = R.id.native_ad_body;
        public static final int native_ad_calltoaction = R.id.native_ad_calltoaction;
        public static final int native_ad_choices_icon = R.id.native_ad_choices_icon;
        public static final int native_ad_choices_link = R.id.native_ad_choices_link;
        public static final int native_ad_close = R.id.native_ad_close;
        public static final int native_ad_context = R.id.native_ad_context;
        /**
         * LayoutIds has a constant with this same name that holds R.layout.activity_bmfbinstream.
         * The two values come from different resource types, so the class prefix is what tells
         * them apart.
         */
        public static final int activity_bmfbinstream = R.id.activity_bmfbinstream;
        public static final int textView = R.id.textView;
        public static final int textView7 = R.id.textView7;
        public static final int textView8 = R.id.textView8;
        public static final int editText2 = R.id.editText2;
        public static final int editText = R.id.editText;
        public static final int btnBannerAd = R.id.btnBannerAd;
        public static final int preroll = R.id.preroll;
        public static final int offerlist = R.id.offerlist;
        public static final int idBMNativeAdSocialBar = R.id.idBMNativeAdSocialBar;
        public static final int linearLayout = R.id.linearLayout;
        public static final int ad_unit = R.id.ad_unit;
        public static final int rewards_yt = R.id.rewards_yt;
        public static final int rewards_nonyt = R.id.rewards_nonyt;
    }

    /**
     * Every field here copies an R.drawable value. The first group is assigned where it is
     * declared, and the second is assigned in the static block below.
     */
    public static final class DrawableIds {
        public static final int btn_back_normal = R.drawable.btn_back_normal;
        public static final int btn_report_normal = R.drawable.btn_report_normal;
        public static final int btn_report_pressed = R.drawable.btn_report_pressed;
        public static final int ic_launcher = R.drawable.ic_launcher;
        public static final int ic_sdk_collapse = R.drawable.ic_sdk_collapse;
        public static final int ic_sdk_learn_more = R.drawable.ic_sdk_learn_more;
        public static final int ic_sdk_pause = R.drawable.ic_sdk_pause;
        public static final int ic_skip = R.drawable.ic_skip;
        public static final int in_post_divider = R.drawable.in_post_divider;
        public static final int round_rect = R.drawable.round_rect;
        public static final int video_shrink_icon = R.drawable.video_shrink_icon;
        public static final int button_white_border = R.drawable.button_white_border;

        /**
         * These are blank finals, so Java needs each one assigned exactly once before DrawableIds
         * finishes initializing. Adding a field here without a matching line in the static block,
         * or assigning one twice, is a compile error.
         */
        public static final int btn_like_normal;
        public static final int btn_like_pressed;
        public static final int btn_share_normal;
        public static final int btn_share_pressed;
        public static final int btn_comment_normal;
        public static final int btn_comment_pressed;
        public static final int ic_media_fullscreen_stretch;
        public static final int ic_media_fullscreen_shrink;
        public static final int ic_sdk_replay;
        public static final int ic_sdk_play;
        public static final int profile_male;
        public static final int profile_female;

        static {
            // The order here differs from the declaration order. That is harmless, since no
            // assignment reads another field. Fields set in an initializer block are never
            // constant variables, so code that uses them reads them at run time rather than
            // copying their values at compile time.
            profile_male = R.drawable.profile_male;
            profile_female = R.drawable.profile_female;
            btn_like_normal = R.drawable.btn_like_normal;
            btn_like_pressed = R.drawable.btn_like_pressed;
            btn_share_normal = R.drawable.btn_share_normal;
            btn_share_pressed = R.drawable.btn_share_pressed;
            btn_comment_normal = R.drawable.btn_comment_normal;
            btn_comment_pressed = R.drawable.btn_comment_pressed;
            ic_media_fullscreen_stretch = R.drawable.ic_media_fullscreen_stretch;
            ic_media_fullscreen_shrink = R.drawable.ic_media_fullscreen_shrink;
            ic_sdk_replay = R.drawable.ic_sdk_replay;
            ic_sdk_play = R.drawable.ic_sdk_play;
        }

    }

    /**
     * Every field here copies an R.layout value, meant for calls such as setContentView or
     * inflating a view. Like the other holders it only mirrors R, so adding a layout means adding
     * both the XML resource and a line here.
     */
    public static final class LayoutIds {
        public static final int activity_bmfbinstream = R.layout.activity_bmfbinstream;
        public static final int activity_display_banner = R.layout.activity_display_banner;
        public static final int buttonscreen_main = R.layout.buttonscreen_main;
        public static final int nativead_video_player = R.layout.nativead_video_player;
        public static final int nativead_detail_page = R.layout.nativead_detail_page;
        public static final int nativead_comments_activity = R.layout.nativead_comments_activity;
        public static final int nativead_testinlistview_activity = R.layout.nativead_testinlistview_activity;
        public static final int nativeadlistviewtest_item = R.layout.nativeadlistviewtest_item;
        public static final int fb_nativead = R.layout.fb_nativead;
        public static final int bmfbnative1 = R.layout.bmfbnative1;
        public static final int bmnativead_socialbar=R.layout.bmnativead_socialbar;
        public static final int bmfbnative1new=R.layout.bmfbnative1new;
        public static final int bmnative1new=R.layout.bmnative1new;

    }

}
