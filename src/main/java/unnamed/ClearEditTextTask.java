package unnamed;

import org.ralmebex.enlaunch.widget.ClearableEditText;

/**
 * This runnable task clears a ClearableEditText's text.
 */
public class ClearEditTextTask implements Runnable
{
    final ClearableEditText editText;
    
    /**
     * Constructor.
     * @param widget the ClearableEditText to clear
     */
    public ClearEditTextTask(ClearableEditText widget)
    {
        editText = widget;
    }
    
    /**
     * This touches a view, so it must run on the thread that owns the widget.
     */
    public void run()
    {
        editText.setText("");
    }
}
