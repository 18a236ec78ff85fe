/*
 * Builds a list of creative nodes from a Creatives element. Each Creative child becomes an
 * AdCreativeNode, and any other child element is skipped. The constructor leaves the parser on the
 * closing Creatives tag.
 */
package Vixn;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdCreativeListNode extends AdXmlBaseNode {
    private ArrayList<AdCreativeNode> creatives = new ArrayList<AdCreativeNode>();

    public AdCreativeListNode(XmlPullParser p) throws XmlPullParserException, IOException{
        super();
        p.require(XmlPullParser.START_TAG, null, "Creatives");
        // The loop stops at the first END_TAG that next() returns, so every child must be read
        // through to its own end tag first.
        while (p.next() != XmlPullParser.END_TAG) {
            if (p.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = p.getName();
            if (name != null && name.equals("Creative")) {
                p.require(XmlPullParser.START_TAG, null, "Creative");
                creatives.add(new AdCreativeNode(p));
                // AdCreativeNode must leave the parser on its closing Creative tag. If it does
                // not, require throws here.
                p.require(XmlPullParser.END_TAG, null, "Creative");
            } else {
                skipElement(p);
            }
        }
    }

    public ArrayList<AdCreativeNode> getCreatives() { return creatives; }
}
