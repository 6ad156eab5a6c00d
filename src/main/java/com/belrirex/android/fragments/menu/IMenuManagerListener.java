package com.belrirex.android.fragments.menu;

/**
 * It must implement this interface in order to manage menu items clicks
 *
 */
public interface IMenuManagerListener {
    
    /**
     * React a to a row(option) click. Section must be open before calling this function
     * @param row {@link RowInfo} containing info about the selected row (opction) 
     */
    void onOptionClicked(RowInfo row);
    
    /**
     * React to a section being clicked. Section must be open after calling this function
     * @param section {@link SectionInfo} containing info about the selected section
     */
    public void onSectionClicked(final SectionInfo section);
}
