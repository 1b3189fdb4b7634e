/*
 * A LinearLayout list row that keeps its own checked state and mirrors it into a CheckedTextView
 * child with id ct. The theme's single-choice and multiple-choice check marks are loaded once in
 * the constructor. onFinishInflate finds the child, onAttachedToWindow picks the check mark from
 * the parent ListView's choice mode, and setChecked and toggle push the state into the child.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;

public class CheckableLinearLayout extends LinearLayout implements Checkable {

    private final Drawable singleIndicator;
    private final Drawable multipleIndicator;
    
    private CheckedTextView checkedText;
    private boolean checked;

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Reads the theme's multiple-choice check mark; the single-choice one is read the same way
        // below.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes( 
                new int[] { android.R.attr.listChoiceIndicatorMultiple });

        if(typedArray != null && typedArray.length() > 0) {
           multipleIndicator = typedArray.getDrawable(0);
        } else {
           multipleIndicator = null;
        }
        typedArray.recycle();
        
        
        typedArray = context.getTheme().obtainStyledAttributes(new int[] { 
                android.R.attr.listChoiceIndicatorSingle });
        
        if(typedArray != null && typedArray.length() > 0) {
            singleIndicator = typedArray.getDrawable(0);
         } else {
            singleIndicator = null;
         }
        typedArray.recycle();    
        
        checked = false;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing changes when the child was not found or the parent is not a ListView.
        if(checkedText != null) {
            ViewParent parent = getParent();
            if(parent instanceof ListView) {
                switch(((ListView) parent).getChoiceMode()) {
                case ListView.CHOICE_MODE_MULTIPLE:
                    checkedText.setCheckMarkDrawable(multipleIndicator);
                    break;
                case ListView.CHOICE_MODE_SINGLE:
                    checkedText.setCheckMarkDrawable(singleIndicator);
                    break;
                default:
                    // Any other choice mode shows no check mark.
                    checkedText.setCheckMarkDrawable(null);
                }
            }

        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        checkedText = (CheckedTextView)findViewById(R.id.ct);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The state is kept even when the child is absent, so isChecked still reports it.
        if(checkedText != null) checkedText.setChecked(this.checked);
    }

    @Override
    public void toggle() {
        // Goes through setChecked so the child stays in step.
        setChecked(!checked);
    }
}
