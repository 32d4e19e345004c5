/*
 * Content provider whose one real entry is call with method processIcon. It reads a Bitmap from
 * extras under icon, runs it through a new processor from createIconProcessor, and returns the
 * result in a fresh Bundle under the same key. Other methods go to ContentProvider.call; query,
 * insert, update, delete and getType do nothing.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

public abstract class BaseIconProcessProvider extends ContentProvider {

    protected abstract IconProcessor createIconProcessor();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"processIcon".equals(method)) {
            return super.call(method, arg, extras);
        }
        // extras must be non-null and hold the bitmap.
        Bitmap icon = extras.getParcelable("icon");
        Bundle result = new Bundle();
        result.putParcelable("icon", createIconProcessor().processIcon(icon));
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
