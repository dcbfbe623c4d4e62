/*
 * Pairs parsing a T from an XML pull parser with serializing a T back to XML.
 */
package fenvero;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public interface XmlConverter<T> {
    T fromXml(XmlPullParser parser) throws IOException, XmlPullParserException;
    void toXml(XmlSerializer serializer, T value) throws IOException;
}
