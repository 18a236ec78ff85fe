/*
 * Holds the text content of the element the parser is on, read through the base class's readText.
 * getText returns it.
 */
package Vixn;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdXmlElementNode extends AdXmlBaseNode {
    private String text;
    private String attrValue;

    public AdXmlElementNode(XmlPullParser p) throws XmlPullParserException, IOException{
        super();
        attrValue = p.getAttributeValue(null, "");
        text = readText(p);
    }

    public String getText() { return text; }
}
