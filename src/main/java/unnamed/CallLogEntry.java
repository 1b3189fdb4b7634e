/*
 * One call log row for display; dialable stays true unless the caller cannot be called back.
 */
package unnamed;

class CallLogEntry {
	long id;
	String name;
	String number;
	boolean dialable = true;
}
