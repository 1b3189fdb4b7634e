/*
 * Rebuilds Workspace saved state from a parcel; the untyped Creator methods pass to typed helpers
 * that return SavedState.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.ralmebex.enlaunch.launcher.Workspace.SavedState;

public class SavedStateCreator implements Parcelable.Creator
{

	@Override
	public Object createFromParcel( Parcel source )
	{
		return createState( source );
	}

	@Override
	public Object[] newArray( int size )
	{
		return createStateArray( size );
	}

	public SavedState createState( Parcel source )
	{
		return new SavedState(source);
	}

	public SavedState[] createStateArray( int size )
	{
		// The slots start out null, for the caller to fill.
		return new SavedState[size];
	}

}
