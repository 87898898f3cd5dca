/*
 * Parses a push message string with an XML pull parser into a PushItem, with one shared instance
 * serving all callers. The parser walks events until the document ends. For each start tag named
 * message, push_time or mg_t, it reads the tag's text and sets it on the item; other tags are
 * passed over. A parse, I/O or number error is printed and ends the walk, and fields set before
 * the error keep their new values.
 */
package org.brarotec.logic;

import android.content.Context;
import android.util.Xml;

import com.brarotec.push.PushItem;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Reads a push message:
 * &lt;push&gt;&lt;message&gt;TEXT&lt;/message&gt;&lt;push_time&gt;EPOCH_SECONDS&lt;/push_time&gt;&lt;mg_t&gt;TYPE&lt;/mg_t&gt;&lt;/push&gt;
 */
public class XmlLogic {

	private static volatile XmlLogic mLogic;

	private XmlLogic() {
	}

	public static synchronized XmlLogic getInstance() {
		if (mLogic == null) {
			mLogic = new XmlLogic();
		}
		return mLogic;
	}

	/**
	 * Fills the item from the push XML; tags that are missing or unreadable leave its fields as they
	 * were.
	 */
	public void pullPushXml(Context mContext, PushItem item, String xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("message".equals(name)) {
						item.setMessage(parser.nextText());
					} else if ("push_time".equals(name)) {
						// The text is trimmed before parsing, so " 42 " becomes 42. A non-number
						// throws NumberFormatException, which is caught below and stops the walk
						// with later tags unread.
						item.setPush_time(Long.parseLong(parser.nextText().trim()));
					} else if ("mg_t".equals(name)) {
						item.setMg_t(Integer.parseInt(parser.nextText().trim()));
					}
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
}
