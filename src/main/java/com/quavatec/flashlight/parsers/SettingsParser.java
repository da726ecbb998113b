/*
 * Walks the pull events of R.xml.settings. It remembers the name of the latest start tag and
 * stores that element's text, trimmed, under that name in the Constants singleton. Text that is
 * only whitespace is skipped, so indentation between tags adds nothing.
 */
package com.quavatec.flashlight.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quavatec.flashlight.R;
import com.quavatec.flashlight.helpers.Constants;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads res/xml/settings.xml, where each element's name is a key and its text the value, into
 * Constants.
 */
public class SettingsParser {
    private Context context;

    public SettingsParser(Context context) {
        this.context = context;
    }

    public void loadSettings() throws Exception {
        XmlResourceParser parser = context.getResources().getXml(R.xml.settings);
        String key = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                key = parser.getName();
            } else if (event == XmlPullParser.TEXT && key != null && !parser.isWhitespace()) {
                Constants.getInstance().putValue(key, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                // Clearing the key at every end tag keeps text that follows a closing tag from
                // being stored under the element just closed.
                key = null;
            }
        }
        parser.close();
    }
}
