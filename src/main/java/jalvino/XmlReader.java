/*
 * Contract for filling a caller-supplied container of type T from an XML pull parser.
 */
package jalvino;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public interface XmlReader<T> {
    public void fromXml(XmlPullParser parser, T container) throws IOException, XmlPullParserException;
}
