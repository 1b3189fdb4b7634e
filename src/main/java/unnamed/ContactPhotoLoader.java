/*
 * Loads a contact's photo from the contacts provider and scales it to a 70 dp square bitmap. An id
 * of -1, a missing photo stream or a failed close each yields null, and other exceptions are
 * logged and also yield null.
 */
package unnamed;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class ContactPhotoLoader {
	public static Bitmap loadContactPhoto(long id) {
		// -1 is the "no contact" value: it skips the provider query and falls through to the final
		// null.
		if (id != -1) {
			try {
				InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(LauncherApplication.getAppComponent().getContext().getContentResolver(), ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id));
				if (inputStream == null) {
					return null;
				}
				Bitmap photo;
				try {
					// The target size is 70 dp converted to pixels and truncated to an int. For
					// example, density 1.5 gives (int) 105.0 = 105 pixels per side.
					photo = BuildFlags.scaleBitmap(BitmapFactory.decodeStream(inputStream), (int) (70 * BuildFlags.displayMetrics.density), (int) (70 * BuildFlags.displayMetrics.density));
				} catch (Throwable t) {
					// a failing close gives up without logging
					try {
						inputStream.close();
					} catch (IOException e) {
						return null;
					}
					// Only Throwables that are not Exceptions get past the outer catch. Exceptions
					// are logged there instead.
					throw t;
				}
				try {
					inputStream.close();
				} catch (IOException e) {
					// A close failure here throws away a photo that decoded successfully.
					return null;
				}
				return photo;
			} catch (Exception e) {
				Log.e("ContactsDataHelper", "error loading person image", e);
			}
		}
		return null;
	}

}
