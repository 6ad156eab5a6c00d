package com.belrirex.android.fragments.menu;

/**
 * Enumerates all possible actions a menu item 
 * (row of the menu) may trigger.
 *
 */

public enum MenuActions{

    /**
     * Null action. Item does not trigger any action other than displaying a menu 
     * (the ones that have this action, may trigger a submenu)
     */
    NONE,
    
    /**
     * LOGOUT action
     */
    LOGOUT,
    
    /**
     * HOME action
     */
    HOME,
    
    /**
     * (Global) Wall action
     */
    WALL,
    
    /**
     * PERSONAL FEED action
     */
    PERSONAL_FEED,
    
    /**
     * GROUP FEED action
     */
    GROUP_FEED,

    /**
     * CORPORATE FEED action
     */
    CORPORATE_FEED,

    /**
     * PRIVATE FEED action
     */
    PRIVATE_FEED,
    
    /**
     * PERSONAL FILES action
     */
    PERSONAL_FILES,
    
    /**
     * GROUP FILES action
     */
    GROUP_FILES,

    /**
     * ORGANIZATION PEOPLE action
     */
    ORGANIZATION_PEOPLE,

    /**
     * GROUP PEOPLE action
     */
    GROUP_PEOPLE,
    
    /**
     * GROUPS action
     */
    GROUPS,
    
    /**
     * VIDEOS action
     */
    VIDEOS,
    
    /**
     * Departments action
     */
    DEPARTMENTS,
    
    /**
     * DOWNLOADS action
     */
    DOWNLOADS,
    
    /**
     * NOTIFICATIONS action
     */
    NOTIFICATIONS,
    
    /**
     * HELP action
     */
    HELP,
    
    /**
     * HASHTAG action
     */
    HASHTAG,
    
    /**
     * Favorites action
     */
    FAVORITES
    
    
}
