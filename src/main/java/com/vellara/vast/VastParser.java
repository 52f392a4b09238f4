/*
 * Pull-parses one VAST document into a VastAdGroup. The input is the request's data: a fetched
 * wrapper response as a String, or otherwise the AdCampaign's VAST XML; a bundled asset is read
 * when that text is empty. Start tags only capture attributes, while text events are stored in
 * currentText and used by the next end tag. Each Linear gathers its own media files, clicks,
 * tracking and icons, and closed Linears are collected in a list mapped under wrapper or inline in
 * the model's extensions. When the model already holds results, its error, impression and
 * extension collections are appended to, so a wrapper chain accumulates in one model.
 */
package com.vellara.vast;

import android.content.Context;
import android.text.TextUtils;

import com.vellara.data.AdCampaign;
import com.vellara.result.AdResult;
import com.vellara.util.AppUtils;
import com.vellara.vast.info.Linear;
import com.vellara.vast.info.MediaFile;
import com.vellara.vast.info.VastAdGroup;
import com.vellara.vast.info.VastIcon;
import com.vellara.vast.info.VideoClicks;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parser class responsible for parsing VAST response.
 */

public class VastParser {

    private Context context;
    /**
     * Holds the last TEXT event. An element with no text of its own, such as an empty tag, takes
     * whatever text came before it, often the whitespace between tags.
     */
    private String currentText;
    private AdResult adRequest;
    /**
     * Filled in place and also returned by parse.
     */
    private VastAdGroup vastModel;
    /**
     * Reset for every Linear; collects its tracking offsets in document order, not tied to their
     * events.
     */
    private List offsets;

    public VastParser(Context context, AdResult result, VastAdGroup vastModel) {
        this.context = context;
        this.adRequest = result;
        this.vastModel = vastModel;
    }

    /**
     * XmlPullParserException and IOException do not escape. They are printed, and the model is
     * returned with whatever had been parsed up to that point.
     */
    public VastAdGroup parse() {

        // Every closed Linear of this document, in order; this same list becomes the wrapper or
        // inline entry.
        List linearList = new ArrayList<>();
        VideoClicks videoClicks = new VideoClicks();
        List<MediaFile> mediaFileList = new ArrayList<>();
        List<String> vastClickTrackingUrl = new ArrayList<>();
        List<VastIcon> iconList = new ArrayList<>();
        VastIcon icon = new VastIcon();
        // These per-Linear collections are only used by tags that come before any Linear; each
        // Linear start tag replaces them.
        HashMap<String, List<String>> eventMap = new HashMap<>();
        offsets = new ArrayList<>();
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            // Hold attribute values from the latest start tag of their kind. Each start tag
            // assigns every attribute it reads, so a missing attribute becomes null instead of
            // keeping an earlier tag's value.
            String linearOffset = null;
            String iconOffset = null;
            String apiFramework = null;
            String trackingEvent = null;
            String xPosition = null;
            String yPosition = null;
            String vastClickThroughUrl = null;
            String trackingOffset = null;
            String program = null;

            InputStream inputStream;
            if (adRequest != null) {
                // A String is a wrapper response fetched by VastAdLoader. Anything else must be an
                // AdCampaign, or the cast throws ClassCastException.
                String xml = adRequest.getData() instanceof String ? (String) adRequest.getData() : ((AdCampaign) adRequest.getData()).getVastXml();
                inputStream = openStream(xml);
            } else {
                // Without a request, openStream receives null and falls back to the bundled asset.
                inputStream = openStream(null);
            }
            xmlPullParser.setInput(inputStream, "UTF-8");
            List<String> vastError;
            List<String> vastImpression;
            HashMap<String, List<Object>> creativeType;
            // values already in the model mean a wrapper was parsed before
            if (vastModel.getExtensions() == null) {
                creativeType = new HashMap<>();
                vastError = new ArrayList<>();
                vastImpression = new ArrayList<>();
            } else {
                // Reused, not copied, so this parse's entries are appended to the earlier ones;
                // for example, a wrapper's one error URL plus the inline's one gives two.
                creativeType = vastModel.getExtensions();
                vastError = vastModel.getErrorUrls();
                vastImpression = vastModel.getImpressions();
            }


            String tagName;
            MediaFile mediaFile = null;
            Linear linear = null;
            String bitrate = null;
            String type = null;
            // width and height are shared by media file and icon tags
            String width = null;
            String height = null;
            String deliveryMethod = null;
            String iconDuration = null;
            // Before the first call to next, the event is START_DOCUMENT, which falls to the
            // default branch.
            int eventType = xmlPullParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // getName is null on TEXT and document events, which never reach the tag switches.
                // Lowercasing makes tag matching case-insensitive, while the attribute names read
                // below must match exactly.
                tagName = xmlPullParser.getName();
                if (tagName != null) {
                    tagName = tagName.toLowerCase();
                }
                switch (eventType) {

                    case XmlPullParser.START_TAG:

                        switch (tagName) {
                            case "linear":
                                // The skipoffset value is held until the Linear ends and is
                                // applied only if present.
                                linearOffset = xmlPullParser.getAttributeValue(null, "skipoffset");
                                linear = new Linear();
                                // each Linear gets its own media files, clicks, tracking and icons
                                mediaFileList = new ArrayList<>();
                                videoClicks = new VideoClicks();
                                vastClickTrackingUrl = new ArrayList<>();
                                eventMap = new HashMap<>();
                                // Because the collections are replaced rather than cleared, a
                                // finished Linear keeps the ones it was given.
                                offsets = new ArrayList<>();
                                iconList = new ArrayList<>();
                                break;
                            case "mediafile":
                                // The MediaFile is filled at its end tag, after its URL text has
                                // been read.
                                mediaFile = new MediaFile();
                                bitrate = xmlPullParser.getAttributeValue(null, "bitrate");
                                type = xmlPullParser.getAttributeValue(null, "type");
                                width = xmlPullParser.getAttributeValue(null, "width");
                                height = xmlPullParser.getAttributeValue(null, "height");
                                deliveryMethod = xmlPullParser.getAttributeValue(null, "delivery");
                                break;
                            case "icon":
                                // The position, size and timing attributes are applied to the icon
                                // at its end tag.
                                icon = new VastIcon();
                                program = xmlPullParser.getAttributeValue(null, "program");
                                xPosition = xmlPullParser.getAttributeValue(null, "xPosition");
                                yPosition = xmlPullParser.getAttributeValue(null, "yPosition");
                                width = xmlPullParser.getAttributeValue(null, "width");
                                height = xmlPullParser.getAttributeValue(null, "height");
                                iconDuration = xmlPullParser.getAttributeValue(null, "duration");
                                iconOffset = xmlPullParser.getAttributeValue(null, "offset");
                                apiFramework = xmlPullParser.getAttributeValue(null, "apiFramework");
                                break;
                            case "tracking":
                                // The event and offset apply to the URL text read before this tag
                                // ends.
                                trackingEvent = xmlPullParser.getAttributeValue(null, "event");
                                trackingOffset = xmlPullParser.getAttributeValue(null, "offset");
                                break;
                            case "trackingevents":
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        currentText = xmlPullParser.getText();
                        currentText = AppUtils.stripCdata(currentText);
                        break;
                    case XmlPullParser.END_TAG:
                        switch (tagName) {
                            case "iconviewtracking":
                                // Each of these end tags sets one field of the current icon, which
                                // reaches the Linear only at the icon end tag.
                                icon.setTracking(currentText);
                                break;
                            case "iconclicktracking":
                                icon.setClickTrackingUrl(currentText);
                                break;
                            case "iconclickthrough":
                                icon.setClickThroughUrl(currentText);
                                break;
                            case "staticresource":
                                icon.setResourceUrl(currentText);
                                break;
                            case "iframeresource":
                                icon.setIframeResource(currentText);
                                break;
                            case "htmlresource":
                                icon.setHtmlResource(currentText);
                                break;
                            case "icon":
                                // Attributes missing from the tag leave the icon's values unset.
                                if (apiFramework != null) {
                                    icon.setApiFramework(apiFramework);
                                }
                                if (iconDuration != null) {
                                    icon.setDuration(iconDuration);
                                }
                                if (program != null) {
                                    icon.setProgram(program);
                                }
                                if (width != null) {
                                    icon.setWidth(width);
                                }
                                if (height != null) {
                                    icon.setHeight(height);
                                }
                                if (iconOffset != null) {
                                    icon.setOffset(iconOffset);
                                }
                                if (xPosition != null) {
                                    icon.setXPosition(xPosition);
                                }
                                if (yPosition != null) {
                                    icon.setYPosition(yPosition);
                                }
                                // The same iconList is set again for each icon, so the Linear
                                // holds all its icons closed so far.
                                iconList.add(icon);
                                linear.setIcons(iconList);
                                // resources after the icon, e.g. a companion's, go to no added icon
                                icon = new VastIcon();
                                break;
                            case "mediafile":
                                if (bitrate != null) {
                                    mediaFile.setBitrate(bitrate);
                                }
                                if (type != null) {
                                    mediaFile.setType(type);
                                }
                                if (width != null) {
                                    mediaFile.setWidth(width);
                                }
                                if (height != null) {
                                    mediaFile.setHeight(height);
                                }
                                // An attribute missing from the tag leaves the MediaFile's own
                                // starting value for that field.
                                if (deliveryMethod != null) {
                                    mediaFile.setDelivery(deliveryMethod);
                                }
                                // The file's URL is the text read just before its end tag.
                                mediaFile.setUrl(currentText);
                                mediaFileList.add(mediaFile);
                                break;
                            case "mediafiles":
                                linear.setMediaFiles(mediaFileList);
                                break;
                            case "customclick":
                                // kept with the click tracking URLs, not in place of them
                                vastClickTrackingUrl.add(currentText);
                                videoClicks.setClickTrackings(vastClickTrackingUrl);
                                break;
                            case "clicktracking":
                                // Each click tracking URL is appended in document order, and the
                                // growing list is set again.
                                vastClickTrackingUrl.add(currentText);
                                videoClicks.setClickTrackings(vastClickTrackingUrl);
                                break;
                            case "clickthrough":
                                // A later ClickThrough in the same Linear overwrites the earlier
                                // one.
                                videoClicks.setClickThrough(currentText);
                                break;
                            case "videoclicks":
                                linear.setVideoClicks(videoClicks);
                                break;
                            // Groups URLs by event name: two tracking tags with event "start" give
                            // "start" mapped to [first url, second url]. A tag without an event
                            // attribute adds no URL. Tracking outside a Linear, e.g. a companion's,
                            // is not the Linear's.
                            case "tracking":
                                if (linear == null) {
                                    break;
                                }
                                List<String> urls = null;
                                if (trackingEvent != null) {
                                    if (eventMap.containsKey(trackingEvent)) {
                                        urls = eventMap.get(trackingEvent);
                                    }
                                    if (urls == null) {
                                        urls = new ArrayList<>();
                                    }
                                    urls.add(currentText);
                                    eventMap.put(trackingEvent, urls);
                                }
                                if (trackingOffset != null) {
                                    offsets.add(trackingOffset);
                                    linear.setOffsets(offsets);
                                }
                                // The map is set even when no URL was added, so after any tracking
                                // tag inside a Linear, that Linear has a map.
                                linear.setTrackingEvents(eventMap);
                                break;
                            case "trackingevents":
                                // Also stores the map for an empty TrackingEvents block; outside a
                                // Linear nothing is stored.
                                if (linear != null) {
                                    linear.setTrackingEvents(eventMap);
                                }
                                break;
                            case "duration":
                                // The duration is stored as the raw text, unparsed.
                                linear.setDuration(currentText);
                                break;
                            case "survey":
                                // Model-level values such as survey, ad tag URI, ad system, title
                                // and description are overwritten by each document that has them,
                                // so after a wrapper chain the last one wins.
                                vastModel.setSurvey(currentText);
                                break;
                            case "linear":
                                if (linearOffset != null) {
                                    linear.setSkipOffset(linearOffset);
                                }
                                // The closed Linear joins linearList, and linear is cleared so
                                // that tracking tags after it are skipped.
                                linearList.add(linear);
                                linear = null;
                                break;
                            case "vastadtaguri":
                                vastModel.setVastAdTagUri(currentText);
                                break;
                            case "adsystem":
                                vastModel.setAdSystem(currentText);
                                break;
                            case "adtitle":
                                vastModel.setTitle(currentText);
                                break;
                            case "description":
                                vastModel.setDescription(currentText);
                                break;
                            case "impression":
                                vastImpression.add(currentText);
                                break;
                            case "error":
                                vastError.add(currentText);
                                break;
                            case "wrapper":
                                // The key names the ad's kind. A later wrapper in the chain
                                // replaces this entry with its own list, while inline adds a
                                // separate key.
                                creativeType.put("wrapper", linearList);
                                break;
                            case "inline":
                                creativeType.put("inline", linearList);
                                // Clearing the URI tells VastAdLoader that there is nothing
                                // further to fetch.
                                vastModel.setVastAdTagUri(null);
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // The collections are stored after every event, so the model stays current even if
                // parsing stops on an exception.
                vastModel.setErrorUrls(vastError);
                vastModel.setImpressions(vastImpression);
                vastModel.setExtensions(creativeType);
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return vastModel;
    }

    /**
     * An empty or null string opens the bundled vast_icon.xml asset; any other string is read from
     * its bytes in the platform default charset. Returns null when the asset cannot be opened.
     */
    public InputStream openStream(String xml) {
        try {
            InputStream is = null;
            if (TextUtils.isEmpty(xml)) {
                is = new BufferedInputStream(context.getAssets().open("vast_icon.xml"));
            } else {
                is = new ByteArrayInputStream(xml.getBytes());
            }
            return is;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
