/*
 * Keeps an element's xmlEncoded attribute and its text. The attribute is read first, because
 * XmlPullParser only exposes attributes at START_TAG.
 */
package Vixn;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdXmlEncodedNode extends AdXmlBaseNode {
    private String text;
    private final String encodedValue;

    public AdXmlEncodedNode(XmlPullParser p) throws XmlPullParserException, IOException{
        super();
        encodedValue = p.getAttributeValue(null, "xmlEncoded");
        text = readText(p);
    }
}
