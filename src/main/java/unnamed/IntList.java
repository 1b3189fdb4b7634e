/*
 * Growable list of primitive ints backed by an array that starts with 8 slots and doubles when
 * full.
 */
package unnamed;

import java.util.Arrays;

public class IntList
{

	public int[] values = new int[8];
	public transient int size = 0;

	public int get(int i)
	{
		if (i >= size)
			throw new ArrayIndexOutOfBoundsException(i);
		return values[i];
	}

	public void clear()
	{
		// The backing array is kept, so capacity is not released.
		size = 0;
	}

	@Override
	public String toString()
	{
		return "Intlist[ size: " + size + " items: "
				+ Arrays.toString(values) + "]";
	}

	public void add(int i)
	{
		if (values.length == size)
		{
			// Doubling means the 9th add grows the array to 16 and the 17th to 32.
			grow(values.length * 2);
		}
		values[size++] = i;
	}

	public void addUnlessEqual(int i, int compareTo)
	{
		if (i != compareTo)
			add(i);
	}

	protected void grow(int newSize)
	{
		int[] backing = new int[newSize];
		System.arraycopy(values, 0, backing, 0, size);
		values = backing;
	}

	public boolean isEmpty()
	{
		return size == 0;
	}

	/**
	 * Linear scan that stops at the first match; an empty list returns false.
	 */
	public boolean contains(int target)
	{
		boolean result = false;
		for (int i = 0; i < size; i++)
		{
			result = values[i] == target;
			if (result)
				break;
		}
		return result;
	}
}
