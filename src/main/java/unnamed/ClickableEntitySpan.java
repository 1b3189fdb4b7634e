/*
 * Clickable text span that draws in a fixed color and, when clicked, passes its payload to a
 * weakly held listener, so the span never keeps that listener alive.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

class ClickableEntitySpan extends ClickableSpan {
	final Object payload;
	final int linkColor;
	WeakReference<SpanClickListener> listenerRef;
	
	public ClickableEntitySpan(Object payload, int linkColor) {
		this.payload = payload;
		this.linkColor = linkColor;
	}
	
	public void setListener(SpanClickListener listener) {
		listenerRef = new WeakReference<SpanClickListener>(listener); 
	}
	
    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the color is set and super is not called, so the link is drawn without an
        // underline.
        ds.setColor(linkColor);
    }
    
	@Override
	public void onClick(View widget) {
		// If no listener was set, or it has been collected, the click does nothing.
		SpanClickListener listener = listenerRef == null ? null : listenerRef.get(); 
		if (listener != null)
			listener.onEntityClick(payload);
	}
}
