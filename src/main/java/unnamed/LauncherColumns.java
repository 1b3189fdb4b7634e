/*
 * Inherits BaseColumns' _ID and _COUNT names and declares nothing more.
 */
package unnamed;

import android.provider.BaseColumns;

public interface LauncherColumns extends BaseColumns{}
