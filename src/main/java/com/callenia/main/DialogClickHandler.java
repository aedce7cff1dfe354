package com.callenia.main;

import android.content.DialogInterface;

/**
 * The cancel button of the permission dialog: answers the waiting chooser with null.
 */
class DialogClickHandler implements DialogInterface.OnClickListener
{
    final PhotoPickerHelper helper;

    DialogClickHandler(PhotoPickerHelper helper)
    {
        this.helper = helper;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // The chooser's callback must be answered, even with null, or the page cannot choose a
        // file again.
        helper.cancelSelection();
    }

}
