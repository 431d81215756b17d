/*
 * Looks up one joke by id in an XML stream with a pull parser and builds a Joke from it. Each joke
 * start tag clears the id, title and text gathered so far, the child tags fill them, and a joke
 * end tag whose trimmed id equals the trimmed argument completes the match and stops parsing. Any
 * error is printed and gives null; closing the stream is attempted on every path.
 */
package com.drameria.szhuoweiwannengjiami.util;

import android.content.Context;
import android.util.Xml;

import com.drameria.szhuoweiwannengjiami.entity.Joke;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class JokeXmlOpUtil {

	/**
	 * 从<jokes>文件中取出<id>为id的<joke>, 没有时返回null
	 */
	public static Joke getJoke(String id, InputStream in, Context context) {
		Joke joke = null;
		String curId = null;
		String title = null;
		String content = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if ("joke".equals(name)) {
						curId = null;
						title = null;
						content = null;
					} else if ("id".equals(name)) {
						curId = parser.nextText().trim();
					} else if ("title".equals(name)) {
						title = parser.nextText().trim();
					} else if ("text".equals(name)) {
						content = parser.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG
						&& "joke".equals(parser.getName())
						&& id.trim().equals(curId)) {
					// Reached only on a match, so curId is non-null; an id that is not an integer
					// throws here, and the catch turns that into a null result.
					int jokeId = Integer.parseInt(curId);
					joke = new Joke();
					joke.setId(jokeId);
					joke.setTitle(title);
					joke.setContent(content);
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return joke;
	}
}
