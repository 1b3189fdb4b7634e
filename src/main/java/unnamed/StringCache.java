/*
 * Returns a String for a char range and reuses the String already in its 512-slot cache when the
 * hashed slot holds the same characters. On a mismatch or an empty slot it builds a new String and
 * stores it in that slot.
 */
package unnamed;

final class StringCache {

    private final String[] cache = new String[512];

    public String internChars (char[] source, int start, int len) {
        char[] chars = source;
        int len2 = len;
        int h = 0;
        for (int i = start; i < start + len2; i++) {
            h *= 31;
            h += chars[i];
        }

        h ^= (h >>> 20) ^ (h >>> 12);

        h ^= (h >>> 7) ^ (h >>> 4);

        // The mask works as a modulo because the array length is a power of two.
        int idx = h & (cache.length - 1);

        String s = cache[idx];
        if (s != null && s.length() == len2) {
            for (int i = 0; i < len2; i++) {
                if (s.charAt(i) != chars[start + i]) {
                    s = new String(source, start, len2);

                    cache[idx] = s;
                    return s;
                }
            }

            return s;
        } else {
            s = new String(source, start, len2);

            cache[idx] = s;
            return s;
        }
    }
}
