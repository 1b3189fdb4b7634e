/*
 * Moves the wallpaper offset along with the workspace's wrapScroller, reposting itself each
 * animation frame until the scroller finishes.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Workspace;

public class WallpaperScroller implements Runnable
{
	final Workspace workspace;
	
	public WallpaperScroller( Workspace workspace )
	{
		this.workspace = workspace;
	}
	
	@Override
	public void run()
	{
		if ( workspace.wrapScroller.computeScrollOffset() )
		{
			int newX = workspace.wrapScroller.getCurrX();
			// For example, x = 150 with 3 pages gives 1.5 / 3 = 0.5.
			workspace.wallpaperManager.setWallpaperOffsets( workspace.getWindowToken(), 
					(newX / 100f) / workspace.getChildCount(), 0 );
		
			workspace.postOnAnimation( this );
		}
	}
}
