package com.cydebex.remote.views;

/**
 * This model is used to setting the data into expandable listview for
 * particular row.
 * 
 * 
 */
public class ExpandableListKey {
    
    // Key of the expandable list item.
    public final String key;
    
    /**
     * Sets the key of the expandable list item.
     * 
     * @param key
     *            item's key
     */
    public ExpandableListKey( String key, boolean flag ) {
        // The key is final and stored as given, including null.
        this.key = key;
    }
    
}
