// Stand-in for the support library's ExifInterface (com.android.support:exifinterface, which no
// registry here serves), with the members Picasso calls to read a file's orientation. It hands on
// to the framework's android.media.ExifInterface, which does the same work.
package android.support.media;

import java.io.IOException;

public class ExifInterface {
    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
