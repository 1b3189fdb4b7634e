package unnamed;

/**
 * Lets the drag layer's sidebar controller ask the launcher about the sidebar.
 */
public interface SidebarCallback {
    /**
     * Slides the sidebar in; returns whether it opened.
     */
    boolean isOpen();

    /**
     * Returns whether the sidebar may slide in now: it is hidden and nothing covers the desktop.
     */
    boolean isVisible();
}
