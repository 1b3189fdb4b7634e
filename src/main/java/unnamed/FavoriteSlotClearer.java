/*
 * Clears one of three sidebar favorite slots, in both the sidebar and its saved preference, when
 * given slot index 0, 1 or 2.
 */
package unnamed;

import org.ralmebex.enlaunch.launcher.Sidebar;

/**
 * This official 'clearer of favorites'
 * 
 */
public class FavoriteSlotClearer implements FavoriteSlotListener {
	final Sidebar sidebar;

	public FavoriteSlotClearer(Sidebar sidebar) {
		this.sidebar = sidebar;
	}

	@Override
	public void clearFavorite(int index) {
		// Any index outside 0 to 2 falls through the switch and changes nothing.
		switch (index) {
		case 0:
			sidebar.setFavorite1(null);
			Sidebar.saveFavoritePref("sidebar_favorite_1", null);
			break;
		case 1:
			sidebar.setFavorite2(null);
			Sidebar.saveFavoritePref("sidebar_favorite_2", null);
			break;
		case 2:
			sidebar.setFavorite3(null);
			Sidebar.saveFavoritePref("sidebar_favorite_3", null);
			break;
		}
	}
}
