/*
 * Reads one VAST Creative element from a pull parser standing on its start tag. It keeps the URL
 * of the first MediaFile whose type is missing or starts with "video", and the last ClickThrough
 * text. A depth counter walks events until the Creative's own end tag, and readText from the base
 * class reads the two leaf elements.
 */
package Vixn;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * One VAST Creative: the URL of its first video MediaFile and its ClickThrough. Reading stops on
 * the Creative's end tag.
 */
public class AdCreativeNode extends AdXmlBaseNode {
    private String mediaFileUrl;
    private String clickThroughUrl;

    public AdCreativeNode(XmlPullParser p) throws XmlPullParserException, IOException {
        super();
        int depth = 1;
        while (depth > 0) {
            int event = p.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                return;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            } else if (event == XmlPullParser.START_TAG) {
                String name = p.getName();
                if ("MediaFile".equals(name)) {
                    String type = p.getAttributeValue(null, "type");
                    // readText runs for every MediaFile, even one that is not kept, so its end tag
                    // is consumed here and never reaches the depth counter.
                    String url = readText(p);
                    // Example: an image/png file followed by a video/mp4 file keeps the second
                    // URL; once a URL is set, later video files are ignored.
                    if (mediaFileUrl == null && (type == null || type.startsWith("video"))) {
                        mediaFileUrl = url;
                    }
                } else if ("ClickThrough".equals(name)) {
                    // Each ClickThrough overwrites the previous one, so the last one wins.
                    clickThroughUrl = readText(p);
                } else {
                    depth++;
                }
            }
        }
    }

    public String getMediaFileUrl() { return mediaFileUrl; }

    public String getClickThroughUrl() { return clickThroughUrl; }
}
