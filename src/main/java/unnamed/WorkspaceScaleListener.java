/*
 * Responds to pinch gestures only by refreshing the launcher when a scale begins.
 */
package unnamed;

import android.view.ScaleGestureDetector;

import org.ralmebex.enlaunch.launcher.Workspace;

public class WorkspaceScaleListener implements ScaleGestureDetector.OnScaleGestureListener
{
	final Workspace workspace;
	
	public WorkspaceScaleListener( Workspace workspace )
	{
		this.workspace = workspace;
	}
	
	@Override
	public boolean onScaleBegin( ScaleGestureDetector detector )
	{
		workspace.refreshLauncher();
		
		// Returning false tells ScaleGestureDetector not to go on with this gesture, so onScale
		// and onScaleEnd are not called for it.
		return false;
	}
	@Override
	public boolean onScale( ScaleGestureDetector detector )
	{
		return false;
	}
	
	@Override
	public void onScaleEnd( ScaleGestureDetector detector )
	{
	}
}
