/*
 * Chooses one media file from a list in three steps. It drops entries that have a missing
 * attribute or a size not strictly inside the screen. It sorts the rest by how close their pixel
 * area is to the screen's, then takes the first one with a supported MIME type. Screen size is
 * read once, at construction. Valid entries from every call are kept in allFiles, which serves as
 * the fallback when the current list has no supported type. The caller's list is filtered and
 * sorted in place.
 */
package com.vellara.vast;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import com.vellara.logging.Logger;
import com.vellara.vast.info.MediaFile;

public class MediaFileSelector {
    private Context context;
    private static final String logTag = "b";
    private int screenArea;
    private int screenHeight;
    private int screenWidth;

    /**
     * Matched by exact, case-sensitive string equality against the file's type.
     */
    private List<String> supportedMimeTypes;
    private List<MediaFile> allFiles;

    public MediaFileSelector(Context context) {
        this.context = context;
        readScreenMetrics();
        initMimeTypes();
        // Accumulates the valid entries of every list passed to select.
        allFiles = new ArrayList<>();
    }

    private void initMimeTypes() {
        supportedMimeTypes = new ArrayList<>();
        supportedMimeTypes.add("video/3gp");
        supportedMimeTypes.add("video/3gpp");
        supportedMimeTypes.add("video/mp4");
        supportedMimeTypes.add("video/mp2t");
        supportedMimeTypes.add("video/webm");
        supportedMimeTypes.add("video/matroska");
    }

    private boolean isSupportedType(MediaFile mediaFile) {
        return supportedMimeTypes.contains(mediaFile.getType());
    }

    private void readScreenMetrics() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Product of the pixel dimensions read at construction; for example, 1080 x 1920 gives
        // 2073600. A later rotation does not change it.
        screenArea = screenWidth * screenHeight;
        Logger.debug(logTag, " device area is" + screenArea);
    }

    private class AreaComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareArea((MediaFile) o1, (MediaFile) o2);
        }

        /**
         * Sorts smaller distance from the screen area first. On a 1080 x 1920 screen, a 960 x 540
         * file (518400, off by 1555200) sorts before a 640 x 360 file (230400, off by 1843200).
         * Equal distances return 0 and keep their order, because Collections.sort is stable.
         */
        public int compareArea(MediaFile mediaFile1, MediaFile mediaFile2) {
            int heightA = Integer.parseInt(mediaFile1.getHeight());
            int widthA = Integer.parseInt(mediaFile1.getWidth());

            int heightB = Integer.parseInt(mediaFile2.getHeight());
            int widthB = Integer.parseInt(mediaFile2.getWidth());

            int diffA = Math.abs(heightA * widthA - screenArea);
            int diffB = Math.abs(heightB * widthB - screenArea);

            if (diffA < diffB) {
                return -1;
            } else if (diffA > diffB) {
                return 1;
            }

            return 0;
        }

    }

    private void addFiles(List<MediaFile> mediaSources) {
        for (MediaFile mediaFile : mediaSources) {
            allFiles.add(mediaFile);
        }
    }

    /**
     * Returns the first entry with a supported type, which on the sorted list is the closest-area
     * supported file; returns null if there is none.
     */
    private MediaFile pickBestMatch(List<MediaFile> mediaSources) {
        Logger.debug(logTag, "getting best match file");
        for (MediaFile mediaFile : mediaSources) {
            if (isSupportedType(mediaFile)) {
                return mediaFile;
            }
        }
        return null;
    }

    /**
     * Removes entries from the given list itself in two cases. The first is an entry lacking type,
     * height, width or url. The second is an entry whose height or width is zero or less, or not
     * below the screen's. On a 1080 x 1920 portrait screen a 1920-wide file is removed, since 1920
     * is not below 1080. Returns the count left. Non-numeric sizes throw NumberFormatException out
     * of select.
     */
    private int removeInvalid(List<MediaFile> mediaSources) {
        Iterator<MediaFile> iterator = mediaSources.iterator();
        while (iterator.hasNext()) {
            MediaFile mediaFile = iterator.next();
            String type = mediaFile.getType();
            String height = mediaFile.getHeight();
            String width = mediaFile.getWidth();
            String url = mediaFile.getUrl();

            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(height) || TextUtils.isEmpty(width) || TextUtils.isEmpty(url)) {
                iterator.remove();
                Logger.debug(logTag, "empty attribute...removed file");
            } else {
                int heightValue = Integer.parseInt(height);
                int widthValue = Integer.parseInt(width);
                if (heightValue <= 0 || heightValue >= screenHeight || widthValue <= 0 || widthValue >= screenWidth) {
                    iterator.remove();
                    Logger.debug(logTag, "file height or width is invalid...removed");
                }
            }
        }
        return mediaSources.size();
    }

    public MediaFile select(List<MediaFile> mediaSources) {

        // A null list, or one emptied by filtering, yields null and adds nothing to allFiles.
        if (mediaSources == null || removeInvalid(mediaSources) == 0) {
            return null;
        }

        // Added after filtering, so allFiles keeps no rejected entry.
        addFiles(mediaSources);

        Collections.sort(mediaSources, new AreaComparator());

        MediaFile mediaFile = pickBestMatch(mediaSources);

        // allFiles is not sorted, so this fallback takes the first supported valid file in
        // insertion order, possibly one from an earlier call.
        if (mediaFile == null) {
            //if not supported type was found in original files,try with previous files
            mediaFile = pickBestMatch(allFiles);
        }
        return mediaFile;
    }

}
