/*
 * Stand-in, not part of the launcher: the phone's call log (content://call_log/calls), read by the
 * calls quick popup. Register it with Robolectric under the authority "call_log".
 */
package org.ralmebex.enlaunch.stubs;

/**
 * Table calls: _id, number, name (the cached contact name), numbertype, type (1 incoming,
 * 2 outgoing, 3 missed), date, duration.
 */
public class CallLogStandInProvider extends StandInProvider {
    public static final String AUTHORITY = "call_log";

    @Override
    protected String[] schema() {
        return new String[] {
            "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, name TEXT,"
                    + " numbertype INTEGER, type INTEGER DEFAULT 1, date INTEGER, duration INTEGER DEFAULT 0)"
        };
    }
}
