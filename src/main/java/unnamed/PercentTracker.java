/*
 * Turns successive cumulative samples into a share of growth. The first call only stores the
 * sample and returns 0. Later calls return the growth of first+second+third as a percentage of the
 * growth of all four values. For example, previous values 10, 20, 30 and 100 followed by 20, 30,
 * 40 and 110 give (90-60)/(200-160)*100 = 75.
 */
package unnamed;

class PercentTracker {
	long previousFirst;
	long previousSecond;
	long previousThird;
	long previousTotal;
	boolean hasSample = false;

	synchronized int update(long first, long second, long third, long total) {
		if (!hasSample) {
			hasSample = true;
			previousFirst = first;
			previousSecond = second;
			previousThird = third;
			previousTotal = total;
			return 0;
		}
		final long prevTotal = previousTotal;
		final long prevSum = previousFirst + previousSecond + previousThird;
		final long sum = first + second + third;
		final long newTotal = sum + total;
		final long totalDiff = newTotal - (prevTotal + prevSum);
		final float percent;
		// No growth at all gives 0 instead of dividing by zero. Results are capped at 100 and
		// truncated to an int.
		if (totalDiff == 0)
			percent = 0;
		else
			percent = Math.min((float)(sum - prevSum) / totalDiff * 100F, 100F);

		previousFirst = first;
		previousThird = third;
		previousSecond = second;
		previousTotal = total;

		return (int)percent;
	}
}
