/*
 * Hosts an analog clock widget: it inflates the clock layout, finds the clock view when state is
 * restored, and runs the clock only while the fragment is resumed.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.ralmebex.enlaunch.launcher.R;
import org.ralmebex.enlaunch.launcher.clock.AnalogClockV2;

public class AnalogClockFragment extends BaseWidget
{
	private AnalogClockV2 clock;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) 
	{
		return inflater.inflate( R.layout.widget_analogclock, parent, false );
	}
	
	@Override
	public void onRestoreState( Bundle bundle )
	{
		super.onRestoreState( bundle );
		
		// The clock field is set only here, so onRestoreState must run before onResume and onPause
		// use it.
		clock = (AnalogClockV2) getView().findViewById( R.id.clock );
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		
		clock.start();
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();

		clock.stop();
	}
}
