/*
 * Tracks which cells of a cellsX by cellsY grid are taken, using a row-major BitSet, and answers
 * where a block of a given span fits. updateCache builds the list of free top-left indices for one
 * span and keeps it until the span changes or invalidate runs. markOccupied leaves that list
 * untouched, so it can be out of date until invalidate is called. maskFor reuses one scratch set,
 * so each result holds only until the next maskFor or canPlace call.
 */
package unnamed;

import java.util.BitSet;

public class OccupancyGrid {
	BitSet occupied;
	BitSet scratch;
	IntList cellSetCache;
	public int cellsX;
	public int cellsY;
	int lastX;
	int lastY;
	public OccupancyGrid(int cellsX, int cellsY) {
		this.cellsX = cellsX;
		this.cellsY = cellsY;
		this.occupied = new BitSet(cellsX * cellsY);
		this.scratch = new BitSet(cellsX * cellsY);
		this.cellSetCache = new IntList();
	}

	/**
	 * Drops all occupancy and the cached spot list together with the old size.
	 */
	public void resize(int cellsX, int cellsY) {
		this.cellsX = cellsX;
		this.cellsY = cellsY;
		this.occupied = new BitSet(cellsX * cellsY);
		this.scratch = new BitSet(cellsX * cellsY);
		this.cellSetCache = new IntList();
		this.invalidate();
	}

	/**
	 * Returns the internal list itself, so its contents change on the next call that uses a
	 * different span.
	 */
	public IntList getCellSet(int hSpan, int vSpan) {
		this.updateCache(hSpan, vSpan);
		return this.cellSetCache;
	}

	/**
	 * Scans columns from left to right and, within each column, rows from top to bottom. It writes
	 * the first cached free spot into tmp as {x, y} and leaves tmp untouched when nothing fits.
	 */
	public boolean findFreeSpot(int hSpan, int vSpan, int[] tmp) {
		this.updateCache(hSpan, vSpan);
		int x = 0;
		int limitX = this.cellsX - hSpan;
		int limitY = this.cellsY - vSpan;

		while (true) {
			int y;
			if (x <= limitX) {
				y = 0;

				int idx;
				while (y <= limitY) {
					idx = this.cellsX * y + x;
					if (!this.cellSetCache.contains(idx)) {
						++y;
						continue;
					}

					tmp[0] = x;
					tmp[1] = y;
					return true;
				}

				++x;
				continue;
			}

			return false;
		}
	}

	/**
	 * A copy of the occupancy in row-major order; later changes to the grid don't affect it.
	 */
	public boolean[] toBooleanArray() {
		boolean[] tmp = new boolean[this.cellsX * this.cellsY];

		for (int i = 0; i < tmp.length; ++i) {
			tmp[i] = this.occupied.get(i);
		}

		return tmp;
	}

	public void markOccupied(int x, int y, int size) {
		// The index is row-major: on a 4-wide grid, (1, 2) is 4*2+1 = 9. The size cells from there
		// are set as one run, which wraps into the next row if it passes the row end; a negative
		// index sets nothing.
		int startIdx = this.cellsX * y + x;
		if (startIdx >= 0) {
			this.occupied.set(startIdx, startIdx + size);
		}

	}

	public void clearAll() {
		this.occupied.clear();
		this.invalidate();
	}

	boolean canPlace(int x, int y, int hSpan, int vSpan) {
		// Blocks that would run past the right or bottom edge are rejected before any mask is
		// built.
		if (x + hSpan <= this.cellsX && y + vSpan <= this.cellsY) {
			BitSet mask = this.maskFor(x, y, hSpan, vSpan);
			return !mask.intersects(this.occupied);
		} else {
			return false;
		}
	}

	/**
	 * Clears and refills the shared scratch set, setting hSpan cells in each of the vSpan rows.
	 */
	BitSet maskFor(int x, int y, int hSpan, int vSpan) {
		this.scratch.clear();
		int ymax = y + vSpan;

		for (int i = y; i < ymax; ++i) {
			int startIdx = this.cellsX * i + x;
			this.scratch.set(startIdx, startIdx + hSpan);
		}

		return this.scratch;
	}

	public void invalidate() {
		this.lastX = -1;
		this.lastY = -1;
	}

	// Recomputes the list of cell indices where a span of the given size fits, only when the size changed.
	void updateCache(int hSpan, int vSpan) {
		if (this.lastX != hSpan || this.lastY != vSpan) {
			this.cellSetCache.clear();
			this.lastX = hSpan;
			this.lastY = vSpan;
			int limitX = this.cellsX - hSpan;
			int limitY = this.cellsY - vSpan;

			for (int x = 0; x <= limitX; ++x) {
				for (int y = 0; y <= limitY; ++y) {
					if (this.canPlace(x, y, hSpan, vSpan)) {
						// Each fitting top-left corner is stored as its row-major index
						// y*cellsX+x.
						this.cellSetCache.add(this.cellsX * y + x);
					}
				}
			}
		}

	}

	// Shrinks the requested span in hv to the largest area that fits at (x, y), trying widths first, then heights.
	public void findLargestFit(int x, int y, int[] hv) {
		int area = 0;
		int maxHSpan = 0;
		int maxVSpan = 0;

		int findHSpan;
		int findVSpan;
		for (findHSpan = 1; findHSpan <= hv[0]; ++findHSpan) {
			for (findVSpan = 1; findVSpan <= hv[1]; ++findVSpan) {
				if (this.canPlace(x, y, findHSpan, findVSpan) && findHSpan * findVSpan > area) {
					area = findHSpan * findVSpan;
					maxHSpan = findHSpan;
					maxVSpan = findVSpan;
				}
			}
		}

		// The second, height-first scan runs only when the exact request does not fit; if the
		// request fits, hv is left unchanged.
		if (maxHSpan != hv[0] || maxVSpan != hv[1]) {
			findHSpan = 0;
			findVSpan = 0;
			int maxArea = 0;

			boolean val1;
			for (int h = 1; h <= hv[1]; ++h) {
				for (int w = 1; w <= hv[0]; ++w) {
					val1 = this.canPlace(x, y, w, h);
					if (val1 && w * h > maxArea) {
						maxArea = w * h;
						findVSpan = h;
						findHSpan = w;
					}
				}
			}

			// On equal areas the second scan wins. E.g. request 2x2 where 2x1 and 1x2 fit but 2x2
			// doesn't: the first scan yields 1x2, the second yields 2x1, and hv becomes {2, 1}. If
			// not even 1x1 fits, hv ends as {0, 0}.
			if (area > maxArea) {
				hv[0] = maxHSpan;
				hv[1] = maxVSpan;
			} else {
				hv[0] = findHSpan;
				hv[1] = findVSpan;
			}

		}
	}
}
