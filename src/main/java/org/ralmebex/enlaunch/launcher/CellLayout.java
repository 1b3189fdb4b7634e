/*
 * Arranges child views on a grid of fixed-size cells, sizing and placing each child from the cell
 * position and spans in its CellLayoutParams. onMeasure sets landscape, works out how many columns
 * and rows fit, spreads the leftover space into widthGap and heightGap, and resizes cellGrid.
 * onLayout then places children with those gaps, so pixelToCell, cellToPixel and cellToRect only
 * agree with what is on screen after a measure pass. markOccupiedCells rebuilds cellGrid from the
 * visible children, and findNearestCell, findVacantCell and findCellAt then search that grid.
 * Drawing goes through DesktopEffects, plus an animated arrow overlay that every instance shares
 * through static flags, bitmaps and paints.
 */
package org.ralmebex.enlaunch.launcher;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import java.lang.ref.SoftReference;

import unnamed.AppWidgetContainer;
import unnamed.CellInfo;
import unnamed.CellLayoutParams;
import unnamed.DesktopEffects;
import unnamed.FeatureFlags;
import unnamed.FolderView;
import unnamed.IntList;
import unnamed.Invalidator;
import unnamed.OccupancyGrid;
import unnamed.RectPool;
import unnamed.ResourceStyles;

public class CellLayout extends AppWidgetContainer {
	/**
	 * Its index is set to this layout's position within its parent each time the layout is
	 * attached to a window.
	 */
	private final CellInfo tagInfo = new CellInfo();
	
	/**
	 * Cell sizes are fixed from attributes; only the gaps and counts below change, and they are
	 * recomputed on every onMeasure.
	 */
	private final int cellHeight;
	private final int cellWidth;
	private int heightGap;
	private int widthGap;
	
    private int topSpacing;
    private int bottomSpacing;
    private final int leftSpacing;
    private int rightSpacing;
    
    private int horizontalCellCount;
    private int verticalCellCount;
    /**
     * The row count from the attributes, restored by onMeasure when autoExpand is false.
     */
    private final int defaultVerticalCellCount;
    OccupancyGrid cellGrid;
    private boolean landscape;
    
    /**
     * findNearestCell overwrites this on each call, so its contents only hold between two lines of
     * that method.
     */
    int[] cellPosition = new int[2]; // scratch var
    
    /**
     * It is emptied by moveViewToCell, clearHoverRect and refreshOccupiedCells.
     */
    private final RectF hoverRect = new RectF();
    
    int measuredWidth;
    int measuredHeight;
    // If this is true, the cell grid expands to fill the CellLayout vertically.
    // Otherwise, the cell grid is always verticalCellCount
    boolean autoExpand = true;
    // Becomes true after the children have been measured
    boolean layoutValid = false;
    
    private View dragView;
    
    /**
     * At 1 the container and its children draw normally; any other value routes children through
     * DesktopEffects.drawChild.
     */
    float scale = 1;
    boolean dropHighlight;
    
    Rect cachedRect = new Rect();
    Rect scratchRect = new Rect();
	
	public CellLayout(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		// Attributes are read by index: indexes 0 to 5 are pixel sizes that default to 10, and 6
		// and 7 are counts that default to 8.
		TypedArray a = context.obtainStyledAttributes(attrs, ResourceStyles.CellLayout, defaultStyle, 0);
		
		cellWidth = a.getDimensionPixelSize(0, 10);
		cellHeight = a.getDimensionPixelSize(1, 10);
		topSpacing = a.getDimensionPixelSize(2, 10);
		bottomSpacing = a.getDimensionPixelSize(3, 10);
		leftSpacing = a.getDimensionPixelSize(4, 10);
		rightSpacing = a.getDimensionPixelSize(5, 10);
		horizontalCellCount = a.getInt(6, 8);
		verticalCellCount = a.getInt(7, 8);
		// This is saved before onMeasure can add rows to verticalCellCount.
		defaultVerticalCellCount = verticalCellCount;
		
		a.recycle();
		
		// landscape is still false at this point, so the grid is created with the vertical count
		// as its first dimension; onMeasure resizes it anyway.
		if(landscape) {
            cellGrid = new OccupancyGrid(horizontalCellCount, verticalCellCount);
        } else {
            cellGrid= new OccupancyGrid(verticalCellCount, horizontalCellCount);
        }
		// ViewGroups skip their own draw pass by default, and this turns that pass back on.
		setWillNotDraw(false);
	}
	
	public CellLayout(Context context) {
		this(context, null);
	}
	
	public CellLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public int getCellHeight() {
		return cellHeight;
	}
	
	public int getCellWidth() {
		return cellWidth;
	}
	
	public int getWidthGap() {
		return widthGap;
	}
	
	public int getHeightGap() {
		return heightGap;
	}
	
	public int getHorizontalCellCount() {
		return horizontalCellCount;
	}
	
	public int getVerticalCellCount() {
        return verticalCellCount;
    }
	
	@Override
	public void cancelLongPress() {
		super.cancelLongPress();

        // Cancel long press for all children
        final int count = getChildCount();
        // Passes the cancel on to every child, so no child fires a long press that the container
        // has already dropped.
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.cancelLongPress();
        }
	}
	
	/**
	 * In portrait the two counts swap roles, so X follows the vertical count.
	 */
	int getCountX() {
        return landscape ? horizontalCellCount : verticalCellCount;
    }
    
	int getCountY() {
        return landscape ? verticalCellCount : horizontalCellCount;
    }
	
	@Override
	public void removeView(View v) {
		// Clearing this keeps markOccupiedCells from skipping a view that is no longer a child.
		if (v == dragView) {
			dragView = null;
		}
		super.removeView(v);
	}
	
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new CellLayoutParams(0, 0, 1, 1);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		CellLayoutParams lp = (CellLayoutParams) params;
		
		// The flag makes the next onMeasure give the child an id built from its cell, after which
		// the flag is cleared.
		lp.isLockedToGrid = true;
		
		// A view that still has a parent cannot be added to another group, so it is detached from
		// its old parent first.
		ViewParent parent = child.getParent();
		if (parent != null) {
			ViewGroup group = (ViewGroup) parent;
			group.removeView(child);
		}
		
		super.addView(child, index, params);
		layoutValid = false;
	}
	
	@Override
	protected void onVisibilityChanged(View child, int visibility) {
		super.onVisibilityChanged(child, visibility);
	}
	
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		if(child != null) {
			// The rect comes from a shared pool and is returned once the request is made.
			Rect r = RectPool.obtain();
			child.getDrawingRect(r);
			requestRectangleOnScreen(r);
			RectPool.recycle(r);
		}
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// This assumes the parent is a ViewGroup; any other parent type throws ClassCastException
		// here.
		tagInfo.index = ((ViewGroup)getParent()).indexOfChild(this);
		layoutValid = false;
	}

	
	@Override
	public CellInfo getTag() {
		return (CellInfo) super.getTag();
	}	
		
	/**
	 * Truncating division maps a pixel to the cell that contains it. In landscape with leftSpacing
	 * 10, cellWidth 80 and widthGap 20, x = 250 gives (250 - 10) / 100 = 2. Results are clamped to
	 * the range 0 to the count, inclusive.
	 */
	void pixelToCell(int x, int y, int[] result) {
        final boolean landscape = this.landscape;
        int hPadding = landscape ? leftSpacing : topSpacing;
        int vPadding = landscape ? topSpacing : leftSpacing;
        result[0] = (x - hPadding) / (cellWidth + widthGap);
        result[1] = (y - vPadding) / (cellHeight + heightGap);

        final int hCount = landscape ? horizontalCellCount : verticalCellCount;
        final int vCount = landscape ? verticalCellCount : horizontalCellCount;
        
        if (result[0] < 0) result[0] = 0;
        if (result[0] > hCount) result[0] = hCount;
        if (result[1] < 0) result[1] = 0;
        if (result[1] > vCount) result[1] = vCount;
    }

    /**
     * This is the inverse of pixelToCell and returns the top-left pixel of a cell. With the
     * numbers above, hCell 2 gives 10 + 100 * 2 = 210.
     */
    void cellToPixel(int hCell, int vCell, int[] result) {
        final boolean landscape = this.landscape;        
        int hPadding = landscape ? leftSpacing : topSpacing;
        int vPadding = landscape ? topSpacing : leftSpacing;
        
        result[0] = hPadding + (cellWidth + widthGap) * hCell;
        result[1] = vPadding + (cellHeight + heightGap) * vCell;
    }

    /**
     * Sets the coordinates of <code>rect</code> to match the rectangular area
     * covered by the specified cell.
     * 
     * @param hCell the horizontal cell to set the coordinates for
     * @param vCell the vertical cell to set the coordinates for
     * @param hSpan how many horizontal cells to take into account
     * @param vSpan how many vertical cells to take into account
     * @param rect this rectangle's coordinates are set to match the area
     *             covered by a cell, its span and whether this layout is in landscape
     */
    void cellToRect(int hCell, int vCell, int hSpan, int vSpan, Rect rect) {
        // Padding is swapped between the axes in portrait, just as in pixelToCell.
        final boolean landscape = this.landscape;
        int hPadding = (landscape ? leftSpacing : topSpacing);
        int vPadding = (landscape ? topSpacing : leftSpacing);
        
        rect.left = hPadding + (cellWidth + widthGap) * hCell;
        rect.top = vPadding + (cellHeight + heightGap) * vCell;
        // The trailing gap is subtracted so the rect covers the cells and only the gaps between
        // them. For hCell 1 and hSpan 2, left = 110 and right = 10 + 3 * 100 - 20 = 290, a width
        // of 180 (two 80 px cells plus one gap).
        rect.right = hPadding + (hSpan + hCell) * (cellWidth + widthGap) - widthGap;
        rect.bottom = vPadding + (vSpan + vCell) * (cellHeight + heightGap) - heightGap;
    }
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // These are stored before the UNSPECIFIED check, so they hold the requested size even when
        // the check throws.
        measuredHeight = heightSpecSize;
        measuredWidth = widthSpecSize;
        
        final int childCount = getChildCount();
        
        // The grid has to be fitted into a known size, so a measure spec with no size is rejected.
        if(widthSpecMode == MeasureSpec.UNSPECIFIED || heightSpecMode == MeasureSpec.UNSPECIFIED) {
        	throw new RuntimeException("CellLayout cannot have UNSPECIFIED dimensions");
        } else {
        	// From here on this layout always measures, lays out and converts coordinates as
        	// landscape.
        	landscape = true;
            
            final int verticalSpace = verticalCellCount;
    		final int tSpacing = topSpacing;
    		final int bSpacing = bottomSpacing;
    		final int lSpacing = leftSpacing;
    		final int rSpacing = rightSpacing;
    		final int cWidth = cellWidth;
    		final int cHeight = cellHeight;
            
            // This is the height left after spacing and the current rows. Example: height 800,
            // spacing 10 + 10 and 8 rows of 80 px leave 140 px.
            int lessHeight = heightSpecSize - tSpacing - bSpacing -  (verticalSpace * cHeight);
            int leftoverWidth = widthSpecSize - lSpacing - rSpacing;
            
            if(autoExpand) {
                // Whole rows are added from the leftover height, and the remainder becomes gap
                // space. In the example, 140 / 80 adds 1 row (9 in all) and leaves 60 px. On the
                // next pass the leftover is already under one cell, so no further rows are added.
                verticalCellCount += (lessHeight / cellHeight);
                lessHeight %= cellHeight;
                
                // As many columns as fit without gaps. Example: width 480 with 10 + 10 spacing
                // gives 460 / 80 = 5.
                horizontalCellCount = (int)(leftoverWidth / cellWidth);
                
                // The grid is only resized when its dimensions differ from the new counts.
                if(cellGrid.cellsX != horizontalCellCount || cellGrid.cellsY != verticalCellCount) {
                	cellGrid.resize(horizontalCellCount, verticalCellCount);
                }
            } else if(!autoExpand) {
                // The row count goes back to the attribute value, and the leftover height only
                // feeds the gap.
                verticalCellCount = defaultVerticalCellCount;
                horizontalCellCount = (int)(leftoverWidth / cellWidth);
                
                if(cellGrid.cellsX != horizontalCellCount || cellGrid.cellsY != verticalCellCount) {
                	cellGrid.resize(horizontalCellCount, verticalCellCount);
                }
            }
            
            
            final int hCount = horizontalCellCount;

            int hSpacing = hCount - 1;
            // The gap is based on the vertical cell count after expanding
            int vSpacing = verticalCellCount - 1;
            
            // Throws ArithmeticException unless verticalCellCount is at least 2.
            heightGap = (lessHeight/(vSpacing));
            
            // The gap spreads what remains after full cells between the columns. In the example,
            // 460 - 400 = 60 over 4 gaps gives widthGap 15, and the 9 rows give heightGap 60 / 8 =
            // 7.
            leftoverWidth = widthSpecSize - lSpacing - rSpacing - (cWidth * hCount);
            // With a single column there is no gap to fill, so the division is skipped.
            if(hSpacing> 0) {
            	widthGap = leftoverWidth / (hSpacing);
            } else {
            	widthGap = 0;
            }
            
            // Measure each child to the size of its cell span
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                final CellLayoutParams cellLayoutParams = (CellLayoutParams) child.getLayoutParams();
                
                // The params get the current geometry here, and the landscape branch below uses
                // their width and height as exact sizes.
                cellLayoutParams.computeLayout(cellWidth, cellHeight, widthGap, heightGap,
                 		leftSpacing, topSpacing, landscape);
                            
                // Newly added children get an id built from this layout's id and their cell
                if (cellLayoutParams.isLockedToGrid) {
                    // Example: layout id 3 with cellX 2 and cellY 5 gives 0x030205. Only the low 8
                    // bits of each part are kept.
                    final int id = (getId() & 0xFF) << 16 |
                            ((cellLayoutParams.cellX & 0xFF) << 8) |
                            ((cellLayoutParams.cellY & 0xFF));
                    
                    child.setId(id);
                    cellLayoutParams.isLockedToGrid = false;
                }

                final int cellWidthSpec;
                final int cellHeightSpec;
                if (landscape) {
                    cellWidthSpec = MeasureSpec.makeMeasureSpec(cellLayoutParams.width, MeasureSpec.EXACTLY);
                    cellHeightSpec = MeasureSpec.makeMeasureSpec(cellLayoutParams.height, MeasureSpec.EXACTLY);
                } else {
                    // The portrait branch swaps the axes: a horizontal span is measured in
                    // cellHeight plus heightGap, and a vertical span in cellWidth plus widthGap.
                    int cellWidth = ((cellLayoutParams.cellHSpan * cellHeight) +
                            ((cellLayoutParams.cellHSpan-1) * heightGap)) -
                            cellLayoutParams.leftMargin - cellLayoutParams.rightMargin;
                    int cellHeight = ((cellLayoutParams.cellVSpan * this.cellWidth) +
                            ((cellLayoutParams.cellVSpan-1) * widthGap)) -
                            cellLayoutParams.topMargin - cellLayoutParams.bottomMargin;
                    
                    cellWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
                    cellHeightSpec = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
                }
                
                child.measure(cellWidthSpec, cellHeightSpec);
            }
            // This is set only after every child has been measured with the new gaps.
            layoutValid = true;
            setMeasuredDimension(widthSpecSize, heightSpecSize);
        }    	
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			// Children that are GONE are not positioned.
			if (child.getVisibility() != View.GONE) {
				final CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
				
				if(landscape) {
					// The span covers the cells plus the gaps between them, minus margins. With
					// cellHSpan 2, cellWidth 80, widthGap 15 and no margins, the width is 175.
					final int childWidth = lp.cellHSpan * cellWidth + ((lp.cellHSpan -1) * widthGap) - lp.leftMargin - lp.rightMargin;
					final int childHeight = lp.cellVSpan * cellHeight + ((lp.cellVSpan-1) * heightGap) - lp.topMargin - lp.bottomMargin;
					
					// Set the left and top of this view to fit in the cell we specified
					final int childLeft = leftSpacing + (lp.cellX * (cellWidth + widthGap)) + lp.leftMargin;
					final int childTop = topSpacing + (lp.cellY * (cellHeight + heightGap)) + lp.topMargin;
					
					child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);		
				} else {
					// In portrait the grid is rotated: widths come from cellHeight and heights
					// from cellWidth.
					final int cellWidth = lp.cellVSpan * this.cellHeight;
		            final int cellHeight = lp.cellHSpan * this.cellWidth;
		            
		            final int childWidth = cellWidth + (lp.cellHSpan - 1) * heightGap -
		            	lp.leftMargin - lp.rightMargin;
		            final int childHeight = cellHeight + (lp.cellVSpan - 1) * widthGap -
		            	lp.topMargin - lp.bottomMargin;
					
					// cellX counts from the right edge. With 9 vertical cells, cellX 0 starts 9
					// cell-plus-gap steps from topSpacing.
					final int childLeft = topSpacing + (getVerticalCellCount() - lp.cellX) *
                    	(this.cellHeight + heightGap) + lp.leftMargin;
					final int childTop = leftSpacing + lp.cellY * (this.cellWidth + widthGap) +
						lp.topMargin;
					
					child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
				}
			}
		}
	}
	
	Bitmap createSnapshot() {
        // The snapshot is a quarter of the view size, but never less than 1 px per side, because
        // Bitmap.createBitmap rejects zero dimensions.
        int bitmapSpacingX = getWidth() >> 2;
        int bitmapSpacingY = getHeight() >> 2;
        if (bitmapSpacingX == 0) bitmapSpacingX = 1;
        if (bitmapSpacingY == 0) bitmapSpacingY = 1;
        final Bitmap bitmap = Bitmap.createBitmap(bitmapSpacingX, bitmapSpacingY, Bitmap.Config.ARGB_8888);
        final Matrix matrix = new Matrix();

        // A 0.25 scale matches the >> 2 bitmap size, so the whole view fits the bitmap.
        matrix.setScale(0.25f, 0.25f);

        final Canvas canvas = new Canvas(bitmap);
        canvas.concat(matrix);
        final Paint paint = new Paint();
        paint.setDither(true);
        paint.setAntiAlias(true);
        
        // Clears the bitmap to transparent before drawing.
        bitmap.eraseColor(0);
        // With scale at 1, dispatchDraw takes the normal path for the snapshot. The field stays 1
        // afterwards.
        scale = 1.0f;
        draw(canvas);

        return bitmap;
    }

    int[] findNearestCell(int x, int y, int spanX, int spanY, int[] recycle) {
        if (recycle == null) {
            recycle = new int[2];
        }

        final int[] cellXY = this.cellPosition;

        double distance = Double.MAX_VALUE;
        // The cells come from the grid's set for this span and are searched by distance.
        final IntList occupied = cellGrid.getCellSet(spanX, spanY);
        
        for (int i = 0, count = occupied.size; i < count; i++) {
            final int iconIndex = occupied.get(i);
            // Indexes are row-major. With cellsX 5, index 12 is cellX 2 and cellY 2.
            final int cellX = iconIndex % cellGrid.cellsX;
            final int cellY = iconIndex / cellGrid.cellsX;
            
            cellToPixel(cellX, cellY, cellXY);
            
            final int deltaX = cellXY[0] - x;
            final int deltaY = cellXY[1] - y;
            
            // The comparison uses the squared distance to the cell's top-left pixel, which is
            // enough for ordering without a square root.
            final double diff = deltaX * deltaX + deltaY * deltaY;
            // Because the test is <=, a tie goes to the later cell in the set.
            if (diff <= distance) {
                recycle[0] = cellX;
                recycle[1] = cellY;
                distance = diff;
            }
        }
        // Returns null when the set is empty, because then no candidate lowered the distance.
        return distance < Double.MAX_VALUE ? recycle : null;
    }

    boolean findVacantCell(int spanX, int spanY, int[] result) {
        return cellGrid.findFreeSpot(spanX, spanY, result);
    }

    void moveViewToCell(View view, int[] cellXY) {
        // A null view or null position does nothing.
        if (view == null || cellXY == null) {
            return;
        }

        final CellLayoutParams lp = (CellLayoutParams) view.getLayoutParams();
        lp.cellX = cellXY[0];
        lp.cellY = cellXY[1];

        hoverRect.setEmpty();
        
        // requestLayout makes onLayout place the view at its new cell. The grid is then
        // invalidated and rebuilt from every child, and no view is passed in to be ignored.
        view.requestLayout();
        invalidate();
        cellGrid.invalidate();
        markOccupiedCells(null);
    }
    
    void clearHoverRect(View view) {
        // The redraw only happens when a view is given; the hover rect is cleared either way.
        if(view != null) {
        	invalidate();
        }
        hoverRect.setEmpty();
    }
    
    void refreshOccupiedCells(View ignoreView) {
    	hoverRect.setEmpty();
        markOccupiedCells(ignoreView);
    }
    
    /**
     * 
     * @param pixelX the distance, in pixels, on the x-axis
     * @param pixelY the distance, in pixels, on the y-axis
     * @return The array of cells derived from the pixel dimensions
     */
    int[] pixelsToCellSpan(int pixelX, int pixelY) {
        // The sizes come from resources, not from this layout's attributes, and the smaller one is
        // used for both axes.
        final Resources res = getResources();
        final int cellWidth = res.getDimensionPixelSize(R.dimen.cell_width);
        final int cellHeight = res.getDimensionPixelSize(R.dimen.cell_height);
        final int smallerSize = Math.min(cellWidth, cellHeight);
        
        final int[] spans = new int[2];
        // Adding one cell before dividing gives at least 1 for a non-negative input. With size 80,
        // pixelX 0 gives 1, 79 gives 1, and 80 gives 2.
        spans[0] = (pixelX + smallerSize) / smallerSize;
        spans[1] = (pixelY + smallerSize) / smallerSize;
        
        return spans;
    }
    
    int[] pixelToCellCoords(int x, int y) {
        int[] coords = new int[2];
        pixelToCell(x,y, coords);
        
        return coords;
    }
    
    boolean[] getOccupiedCells() {
    	return cellGrid.toBooleanArray();
    }
    
    /**
     * @param ignoreView The view to not mark in the cell grid
     */
    void markOccupiedCells(View ignoreView) {
    	final OccupancyGrid map = cellGrid;
    	final int yLimit = map.cellsY;
    	
    	// The grid is cleared and then rebuilt from scratch, so marks from views that were removed
    	// or moved do not linger.
    	map.clearAll();
    	
    	final int childCount = getChildCount();
    	for(int i = 0 ; i < childCount; i++) {
    		final View childView = getChildAt(i);
    		
    		// Folders, open folders, the ignored view, the dragged view and any child that is not
    		// VISIBLE (INVISIBLE or GONE) do not occupy cells.
    		if(childView instanceof FolderView) continue;
    		if(childView instanceof OpenUserFolder) continue;
    		if(childView.equals(ignoreView)) continue;
    		if(childView.equals(dragView)) continue;
    		if(childView.getVisibility() != View.VISIBLE) continue;
    		
    		CellLayoutParams lp = (CellLayoutParams)childView.getLayoutParams();
    		// Rows are clipped to the grid height, and each row is marked from cellX across
    		// cellHSpan cells.
    		for(int y = lp.cellY; (y < lp.cellY + lp.cellVSpan) && (y < yLimit); y++) {
    			map.markOccupied(lp.cellX, y, lp.cellHSpan);
    		}
    	}
    }
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new CellLayoutParams(getContext(), attrs);
	}
	
	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		return p instanceof CellLayoutParams;
	}
	
	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return new CellLayoutParams(p);
	}

	public void findCellAt(int hSpan, int vSpan, int[] xy) {
		cellGrid.findLargestFit(hSpan, vSpan, xy);
	}
	
	public void setBottomSpacing(int spacing) {
		bottomSpacing = spacing;
	}
	
	public void setRightSpacing(int spacing) {
		rightSpacing = spacing;
	}
	
	public int getBottomSpacing() {
		return bottomSpacing;
	}
	
	public void setTopSpacing(int spacing) {
		topSpacing = spacing;
	}
	
	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation 
			== Configuration.ORIENTATION_PORTRAIT;
	}
	
	/**
	 * Sets the drawing scale of the container and whether it is highlighted as a drop target.
	 * 
	 * @param scale The scale to draw the container and its children at.
	 */
	void setScaleState(float scale, boolean dropHighlight) {
		this.dropHighlight = dropHighlight;
		
		// Only a scale change triggers a redraw; a change to dropHighlight alone shows at the next
		// draw.
		if(this.scale != scale) {
			this.scale = scale;
			invalidate();
		}
	}
	
	static void setDrawOverlay(boolean drawOverlay) {
		// The start time is only reset on a false-to-true switch, so repeated true calls do not
		// restart the animation. The flag is static and applies to every CellLayout.
		if(!CellLayout.drawOverlay && drawOverlay) {
			overlayStartTime = System.currentTimeMillis();
		}
		CellLayout.drawOverlay = drawOverlay;
	}
	
	/**
	 * These are static and shared by all instances. The soft references let the bitmaps be
	 * reclaimed under memory pressure, after which they are decoded again.
	 */
	static SoftReference<Bitmap> arrowBitmapRef;
	static SoftReference<Bitmap> smallArrowBitmapRef;
	static Paint arrowPaint;
	static Paint bigArrowPaint;
	private static long overlayStartTime;
	static boolean drawOverlay;
	
	private static final long ARROW_FADE_IN_START_DELAY = 200;
	private static final long ARROW_FADE_IN_DURATION = 300;
	private static final long ARROW_ZOOM_IN_DURATION = 350;
	
	private Interpolator interpolator;
	
	void drawArrowOverlay(Canvas canvas) {
		// Both animation phases are derived from the elapsed time since setDrawOverlay turned the
		// overlay on.
		long timePassed = System.currentTimeMillis() - overlayStartTime;
		
		float phase1p = 1.0f;
		float phase2p = 1.0f;
		// The zoom runs for 350 ms. Invalidator is only called for this view while a phase is
		// still running.
		if(timePassed < ARROW_ZOOM_IN_DURATION) {			
			Invalidator.invalidate(this);
			phase1p = (float)timePassed / ARROW_ZOOM_IN_DURATION;
		}
		
		// The fade starts at 200 ms and ends at 500 ms. Example: at 275 ms, phase1p = 275 / 350 ≈
		// 0.79 and phase2p = 75 / 300 = 0.25.
		if(timePassed < ARROW_FADE_IN_START_DELAY) {
			phase2p = 0.0f;
		} else if(timePassed < ARROW_FADE_IN_START_DELAY + ARROW_FADE_IN_DURATION) {			
			Invalidator.invalidate(this);
			Invalidator.invalidate(this);
			phase2p = (float)(timePassed - ARROW_FADE_IN_START_DELAY) / ARROW_FADE_IN_DURATION;
		}
		
		if(interpolator == null) {
			interpolator = new DecelerateInterpolator();
		}
		
		float interpolatedPhase1p = interpolator.getInterpolation(phase1p);
		
		// 50dp offset at the start of the zoom-in
		final float scaleXOffset = 50.0f * (1.0f - interpolatedPhase1p) * (FeatureFlags.displayMetrics.density);
		
		Bitmap arrowBitmap = arrowBitmapRef == null ? null : arrowBitmapRef.get();
		if(arrowBitmap == null) {
			arrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_arrow);
			arrowBitmapRef = new SoftReference<Bitmap>(arrowBitmap);
		}
		
		Bitmap smallArrowBitmap = smallArrowBitmapRef == null ? null : smallArrowBitmapRef.get();
		if(smallArrowBitmap == null) {
			smallArrowBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_arrow_small);
		}
		
		if(arrowPaint == null) {
			arrowPaint = new Paint();
			// setAlpha below replaces this alpha and keeps the black color.
			arrowPaint.setColor(0x44000000);
		}
		// The small arrows reach alpha 40 (0x28) at the end of the zoom.
		arrowPaint.setAlpha((int)(interpolatedPhase1p * 0x28));
		
		if(bigArrowPaint == null) {
			bigArrowPaint = new Paint();
		}
		
		// The large arrows reach alpha 180 (0xB4). At phase2p 0.25 their alpha is 45.
		bigArrowPaint.setAlpha((int)(phase2p * 0xB4));
		
		final int cellW = getCellWidth();
		final int cellH = getCellHeight();
		
		final int hGap = getHeightGap();
		final int wGap = getWidthGap();
		
		final int heightOffset = topSpacing;
		
		// One extra row and column puts arrows on every grid line, including the far edges.
		final int hCells = getHorizontalCellCount() + 1;
		final int vCells = getVerticalCellCount() + 1;
		// Half sizes center each bitmap on the grid intersection.
		final int arrowWidth = arrowBitmap.getWidth() / 2;
		final int arrowHeight = arrowBitmap.getHeight() / 2;
		
		// This picks the column offset for the large arrows. With hCells 6, (6 % 4) / 2 = 1, so
		// large arrows sit in columns 1 and 5 on rows 0, 4, 8 and so on.
		final int skipRow = (hCells % 4) / 2;
		
		// Shifting by the scroll offset draws the overlay relative to the visible area; the shift
		// is undone after the loops.
		canvas.translate(getScrollX(), 0);
		
		for(int hcell = 0; hcell < hCells; hcell++) {
			for(int vcell = 0; vcell < vCells; vcell++) {
				int left = (hcell * cellW) + (hcell * wGap) - arrowWidth;
				int top = (vcell * cellH) + (vcell * hGap) - arrowHeight + heightOffset;
				
				if(hcell % 4 == skipRow && vcell % 4 == 0) {
					canvas.drawBitmap(arrowBitmap, left, top, bigArrowPaint);
				} else {
					// The small arrows start offset left by a third and down by a twenty-fourth of
					// the zoom offset, which shrinks to 0 as the zoom ends.
					canvas.drawBitmap(smallArrowBitmap, left - scaleXOffset / 3.0f,
							top + scaleXOffset / 24.0f, arrowPaint);
				}
			}
		}
		
		canvas.translate(-getScrollX(), 0);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Both branches draw in the same order: overlay, effects, children, then the transition on
		// top. At a scale other than 1, the canvas state is saved and restored around all of them.
		if(scale == 1.0f) {
			if(drawOverlay) {
				drawArrowOverlay(canvas);
			}
			DesktopEffects.draw(this, canvas, scale, dropHighlight);
			super.dispatchDraw(canvas);
			DesktopEffects.drawTransition(this, canvas, scale, dropHighlight);		
		} else {
			int saveCount = canvas.save();
			if(drawOverlay) {
				drawArrowOverlay(canvas);
			}
			
			DesktopEffects.draw(this, canvas, scale, dropHighlight);
			super.dispatchDraw(canvas);
			DesktopEffects.drawTransition(this, canvas, scale, dropHighlight);
			
			canvas.restoreToCount(saveCount);
		}
	}
	
	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean normalDraw;
		
		// In scaled mode DesktopEffects decides whether each child is drawn. false is always
		// returned there, so a child's request for more frames is not passed back.
		if(scale == 1.0f) {
			normalDraw = super.drawChild(canvas, child, drawingTime);
		} else {
			boolean shouldDraw = DesktopEffects.drawChild(this, canvas, child, drawingTime, scale,
					dropHighlight);
			if(shouldDraw) {
				super.drawChild(canvas, child, drawingTime);
			}
			normalDraw = false;
		}
		return normalDraw;
	}
	
	void showDropTargets() {
		// Showing and hiding drop targets both reset the DesktopEffects state for this layout.
		DesktopEffects.reset(this);
	}
	
	void hideDropTargets() {
		DesktopEffects.reset(this);
	}
	
	void onDragEnd() {
		
	}
}
