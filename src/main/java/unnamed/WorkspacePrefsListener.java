/*
 * Copies three preference changes onto workspace fields as they happen and ignores other keys.
 */
package unnamed;

import android.content.SharedPreferences;

import org.ralmebex.enlaunch.launcher.Workspace;

public class WorkspacePrefsListener implements SharedPreferences.OnSharedPreferenceChangeListener
{
	final Workspace workspace;
	
	public WorkspacePrefsListener( Workspace workspace )
	{
		this.workspace = workspace;
	}

	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key )
	{
		if ( key.equals( "pref_desktop_bounce_enabled" ) )
		{
			// When a key is absent, bounce and reverse scrolling default to off and wallpaper
			// scrolling to on.
			workspace.bounceEnabled = sharedPreferences.getBoolean(key, false);
			
			// Runs after the field is set, so initScroller sees the new bounce value.
			workspace.initScroller();
		}
		else if ( key.equals( "pref_scroll_wallpaper" ) )
		{
			workspace.scrollWallpaper = sharedPreferences.getBoolean( key, true );
		}
		else if ( key.equals( "pref_reverse_scrolling" ) )
		{
			workspace.reverseScrolling = sharedPreferences.getBoolean( key, false );
		}
	}
}
