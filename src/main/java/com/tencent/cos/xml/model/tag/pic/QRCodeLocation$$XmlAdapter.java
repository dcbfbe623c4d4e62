/*
 * Maps a QRCodeLocation to and from XML with a pull parser and serializer. Reading walks parser
 * events and hands each start tag whose name has a registered binder to that binder. The only
 * binder, for "CodeLocation", collects every nested element into the object's points list. Writing
 * emits the points inside "CodeLocation" tags.
 */
package com.tencent.cos.xml.model.tag.pic;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import jalvino.XmlAdapter;
import jalvino.XmlBinder;
import jalvino.XmlHelper;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class QRCodeLocation$$XmlAdapter implements XmlAdapter<QRCodeLocation> {
    /**
     * Keyed by exact tag name, so the lookup in fromXml is case-sensitive, while end-tag checks
     * ignore case.
     */
    private HashMap<String, XmlBinder<QRCodeLocation>> childElementBinders = new HashMap<String, XmlBinder<QRCodeLocation>>();

    public QRCodeLocation$$XmlAdapter() {
        childElementBinders.put("CodeLocation", new XmlBinder<QRCodeLocation>() {
            @Override
            public void fromXml(XmlPullParser parser, QRCodeLocation object) throws IOException, XmlPullParserException {
                    // Created lazily so that points read here are appended to any list already
                    // present rather than replacing it.
                    if (object.points == null) {
                        object.points = new ArrayList<QRCodePoint>();
                    }
                    for (int eventType = parser.getEventType();
                         eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                        // The loop starts on the "CodeLocation" start tag itself, so that tag is
                        // skipped and every other start tag is read as a QRCodePoint; two child
                        // elements give a list of two points.
                        if (eventType == XmlPullParser.START_TAG &&
                                !"CodeLocation".equalsIgnoreCase(parser.getName())) {
                            object.points.add(XmlHelper.readElement(parser, QRCodePoint.class));
                        } else if (eventType == XmlPullParser.END_TAG &&
                                "CodeLocation".equalsIgnoreCase(parser.getName())) {
                            // Stops at the closing "CodeLocation" so the outer fromXml loop
                            // resumes from that event.
                            return;
                        }
                    }
            }
        });

    }
    @Override
    public QRCodeLocation fromXml(XmlPullParser parser) throws IOException, XmlPullParserException {
        QRCodeLocation object = new QRCodeLocation();
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();
                    // Tags without a binder are passed over, and the loop moves on to the next
                    // event.
                    XmlBinder<QRCodeLocation> childElementBinder = childElementBinders.get(tagName);
                    if (childElementBinder != null) {
                        childElementBinder.fromXml(parser, object);
                    }
                } else if (eventType == XmlPullParser.END_TAG && "CodeLocation".equalsIgnoreCase(parser.getName())) {
                    return object;
                }
            }
        // Reached only if the document ends before a closing "CodeLocation" tag, returning
        // whatever was read so far.
        return object;
    }
    @Override
    public void toXml(XmlSerializer serializer, QRCodeLocation object) throws IOException {
        // A null object writes nothing at all, not even the enclosing tags.
        if (object == null) {
            return;
        }
        serializer.startTag("", "CodeLocation");
            serializer.startTag("", "CodeLocation");
                // When the list is null, the tags are still written, just without any points
                // inside them.
                if (object.points != null) {
                    for (int i = 0; i < object.points.size(); i++) {
                        XmlHelper.writeElement(serializer, object.points.get(i));
                    }
                }
            serializer.endTag("", "CodeLocation");
        serializer.endTag("", "CodeLocation");
    }
}
