package app.encode;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.Date;

import app.common.Utilities;

/**
 * One file a tool wrote, as the outputs page lists it: name, content Uri, duration (ms), size in
 * bytes (kept as text in fileSize) and its media type in status (MediaStore's: 2 audio, 3 video).
 */
public class OutputItem {
    public Uri uri;
    public String name;
    public String path;
    public long duration;
    public String fileSize;
    public long lastModified;
    public int status;

    /** A file of an output folder; its Uri is the app's FileProvider one, so it can be shared. */
    public OutputItem(Context context, File file) {
        name = file.getName();
        path = file.getAbsolutePath();
        fileSize = String.valueOf(file.length());
        lastModified = file.lastModified();
        String mime = URLConnection.guessContentTypeFromName(name);
        status = mime == null ? MediaStore.Files.FileColumns.MEDIA_TYPE_NONE
                : mime.startsWith("video") ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                : mime.startsWith("audio") ? MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO
                : MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
        uri = Utilities.getFileUri(context, file);
        // the duration the media scanner recorded in the file's MediaStore row
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Video.Media.DURATION}, MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                duration = cursor.getLong(0);
            }
        }
    }

    /** A row of the MediaStore files table. */
    public OutputItem(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
        uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id);
        name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME));
        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
        fileSize = String.valueOf(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
        lastModified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED)) * 1000;
        status = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
        int durationIndex = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
        duration = durationIndex < 0 || cursor.isNull(durationIndex) ? 0 : cursor.getLong(durationIndex);
    }

    /** The text of the Info dialog. */
    @Override
    public String toString() {
        long size = 0;
        try {
            size = Long.parseLong(fileSize);
        } catch (NumberFormatException ignored) {
        }
        return "Name: " + name
                + "\nPath: " + path
                + "\nSize: " + Utilities.formatFileSize(size)
                + "\nDuration: " + Utilities.formatDuration(duration)
                + "\nModified: " + DateFormat.getDateTimeInstance().format(new Date(lastModified));
    }
}
