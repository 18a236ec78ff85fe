/*
 * Captures one element's name and the text directly inside it, leaving the parser on the element's
 * end tag.
 */
package Vixn;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A VAST element read as its name and its text, nested elements skipped.
 */
public class AdXmlNode extends AdXmlBaseNode {
    private final String name;
    private final String text;

    public AdXmlNode(XmlPullParser p) throws XmlPullParserException, IOException {
        super();
        name = p.getName();
        StringBuilder builder = new StringBuilder();
        // skipElement consumes a nested element's end tag, so the next END_TAG seen here is this
        // element's own.
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() == XmlPullParser.TEXT) {
                builder.append(p.getText());
            } else if (p.getEventType() == XmlPullParser.START_TAG) {
                skipElement(p);
            }
        }
        text = builder.toString().trim();
    }

    public String getName() { return name; }

    public String getText() { return text; }
}
