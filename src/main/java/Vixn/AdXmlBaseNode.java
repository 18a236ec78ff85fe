package Vixn;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Base of the VAST XML nodes: each node reads its element from a pull parser positioned on the
 * element's start tag and leaves it on the matching end tag.
 */
public class AdXmlBaseNode {

    public AdXmlBaseNode() {
    }

    /**
     * Reads the text (or CDATA) of a text-only element and moves to its end tag.
     */
    protected String readText(XmlPullParser p) throws XmlPullParserException, IOException {
        String result = "";
        if (p.next() == XmlPullParser.TEXT) {
            result = p.getText();
            p.nextTag();
        }
        return result.trim();
    }

    /**
     * Skips the current element with everything inside it.
     */
    protected void skipElement(XmlPullParser p) throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth != 0) {
            switch (p.next()) {
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.END_DOCUMENT:
                    return;
                default:
                    break;
            }
        }
    }
}
