/*
 * Adds nothing to AdXmlNode. It passes the parser straight to the parent constructor.
 */
package Vixn;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdXmlRootNode extends AdXmlNode {

    public AdXmlRootNode(XmlPullParser p) throws XmlPullParserException, IOException{
        super(p);
    }
}
