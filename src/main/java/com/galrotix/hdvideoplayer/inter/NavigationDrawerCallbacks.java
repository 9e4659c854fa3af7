package com.galrotix.hdvideoplayer.inter;

/**
 * Implemented by the host that reacts to drawer selections.
 */
public interface NavigationDrawerCallbacks {

    /**
     * Called when an item in the navigation drawer is selected.
     */
    void onNavigationDrawerItemSelected(int position);
}
