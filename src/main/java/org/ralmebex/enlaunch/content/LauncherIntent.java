/*
 * Intent subclass that adds no fields or behaviour of its own.
 */
package org.ralmebex.enlaunch.content;

import android.content.Intent;

public class LauncherIntent extends Intent {
}
