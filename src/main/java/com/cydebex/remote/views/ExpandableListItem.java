package com.cydebex.remote.views;

/**
 * This model is used to setting the data into expandable listview for
 * particular row.
 * 
 * 
 */
public class ExpandableListItem {
    
    // expandable list item's title
    public final String title;
    
    // expandable list item's value
    public final String value;
    
    /**
     * Sets the title and the value of the expandable list item.
     * 
     * @param title
     *            item's title
     * @param value
     *            item's value
     */
    public ExpandableListItem( String title, String value ) {
        // Both fields are final, so an item cannot change after construction. Null values are
        // stored as given.
        this.title = title;
        this.value = value;
    }
}
