/*
 * Static helpers that fill the reply area of a post view. One shows an audio icon that opens
 * AudioPlayerActivity with the reply's audio URL. The other loads the question image and the reply
 * thumbnail through Universal Image Loader, showing a progress bar while each one loads. Whether
 * each view appears depends on Utils.isEmpty for the matching URL on the Post.
 */
package com.dalsano.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dalsano.activities.AudioPlayerActivity;
import com.dalsano.model.Post;
import com.dalsano.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import jailyne.com.jailyneojedaochoa.R;

public class ReplyMediaBinder {

    /**
     * Visibility is set on both paths, so a reused view never keeps the state from an earlier
     * post.
     */
    public static void showAudioReply(final Context context, final Post post, View convertView) {

        ImageView audioMessage = (ImageView) convertView.findViewById(R.id.idIVAudioReply);

        if (!Utils.isEmpty(post.getAudioReplyUrl())) {
            audioMessage.setVisibility(View.VISIBLE);
            audioMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read from the post when the click happens and passed as the extra
                    // "keyAudioUrl".
                    Intent i = new Intent(context, AudioPlayerActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("keyAudioUrl", post.getAudioReplyUrl());
                    i.putExtras(bundle);
                    context.startActivity(i);
                }
            });
            return;
        }
        audioMessage.setVisibility(View.GONE);
    }

    /**
     * Frames are only switched to VISIBLE here. When a URL is empty, the frame keeps whatever
     * visibility the layout or an earlier call gave it.
     */
    public static void showReplyImages(final Post post, View view) {
        FrameLayout questionFrame = (FrameLayout) view.findViewById(R.id.idPhotoQuestionFrame);
        ImageView questionImage = (ImageView) view.findViewById(R.id.idPhotoQuestionView);
        // final so the anonymous listener below can capture it.
        final ProgressBar questionProgress = (ProgressBar) view.findViewById(R.id.idPhotoQuestionProgress);

        DisplayImageOptions displayImageOptions;
        // One options object serves both loads. Caching in memory and on disk means binding the
        // same URL again can skip the download.
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();

        if (!Utils.isEmpty(post.getQuestionImageUrl())) {
            questionFrame.setVisibility(View.VISIBLE);
            // displayImage loads asynchronously. The listener callbacks toggle the progress bar;
            // their view parameter shadows the outer view.
            ImageLoader.getInstance().displayImage(post.getQuestionImageUrl(), questionImage, displayImageOptions,
                    new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    questionProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // The bar is hidden on completion and on failure alike, so a broken URL does
                    // not leave it showing.
                    questionProgress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    questionProgress.setVisibility(View.GONE);
                }
            });
        }

        FrameLayout replyFrameLayout = (FrameLayout) view.findViewById(R.id.idReplyImageFrame);
        ImageView replyImageView = (ImageView) view.findViewById(R.id.idReplyImageView);
        final ProgressBar replyProgressBar = (ProgressBar) view.findViewById(R.id.idReplyImageProgress);

        // This loads the thumbnail URL, not a full-size reply image.
        if (!Utils.isEmpty(post.getReplyThumbImage())) {
            replyFrameLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(post.getReplyThumbImage(), replyImageView, displayImageOptions,
                    new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                    replyProgressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    replyProgressBar.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    replyProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }
}
