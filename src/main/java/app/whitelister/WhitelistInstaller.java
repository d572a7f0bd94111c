/*
 * Copies the bundled XML resource into a ZIP entry, event by event, through a pull parser and a
 * serializer. It inserts one package element just before the end of each LaunchWhiteList element.
 */
package app.whitelister;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.selravik.trackme.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes pwctl_config.zip to the Download folder: the launch whitelist configuration of FYT units
 * (R.xml.pwctl_config) with com.example.trackme added, at its place on the unit, oem/app.
 */
public final class WhitelistInstaller {
    public static final String ZIP_NAME = "pwctl_config.zip";

    public static void installPwctlConfig(Context context) throws XmlPullParserException {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // If the folder still doesn't exist, opening the file throws FileNotFoundException, an
        // IOException, which is logged below.
        folder.mkdirs();
        try (XmlResourceParser parser = context.getResources().getXml(R.xml.pwctl_config);
             ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(folder, ZIP_NAME)))) {
            zip.putNextEntry(new ZipEntry("oem/app/pwctl_config.xml"));
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(zip, "UTF-8");
            serializer.startDocument("UTF-8", null);
            // Only start and end tags are copied, so text, comments and processing instructions
            // are left out of the output.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    serializer.startTag(null, parser.getName());
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        serializer.attribute(null, parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("LaunchWhiteList")) {
                        // Written before the closing tag, so the added package is the list's last
                        // child.
                        serializer.startTag(null, "package").attribute(null, "name", "com.example.trackme").endTag(null, "package");
                    }
                    serializer.endTag(null, parser.getName());
                }
            }
            serializer.endDocument();
            zip.closeEntry();
        } catch (IOException e) {
            Log.e("com.example.trackme -> WhitelistInstaller", "Can't write " + ZIP_NAME + ": " + e.getMessage());
        }
    }
}
