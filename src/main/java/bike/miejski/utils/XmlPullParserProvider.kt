/*
 * Supplies GsonXml with a new XmlPullParser on every call, wrapping factory exceptions in
 * RuntimeException so they fit the interface.
 */
package bike.miejski.utils

import com.stanfy.gsonxml.XmlParserCreator
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

internal object XmlPullParserProvider : XmlParserCreator {

    override fun createParser(): XmlPullParser {
        try {
            return XmlPullParserFactory.newInstance().newPullParser()
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}
