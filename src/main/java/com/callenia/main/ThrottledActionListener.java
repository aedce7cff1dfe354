package com.callenia.main;

import android.os.SystemClock;

import com.callenia.photo.widget.ActionSheetItem;

/**
 * The action sheet's choices: 1 takes a photo (or video), 2 opens the album, anything else cancels.
 * A tap less than a second after the last one is dropped, so a quick double tap acts once.
 */
class ThrottledActionListener implements ActionSheetItem.OnItemClickListener
{
    final PhotoPickerHelper helper;

    ThrottledActionListener(PhotoPickerHelper helper)
    {
        this.helper = helper;
    }

    public void onItemClick(ActionSheetItem item)
    {
        long now = SystemClock.elapsedRealtime();
        // lastClickTime is 0 before any tap, so the first tap always passes. Only taps that pass
        // move the time. With taps every 500 ms, the taps at 0, 1000 and 2000 ms act; the ones
        // between are dropped.
        if (helper.lastClickTime != 0 && now - helper.lastClickTime < PhotoPickerHelper.ONE_SECOND_MILLIS)
        {
            return;
        }
        helper.lastClickTime = now;
        switch (item.getId())
        {
            case PhotoPickerHelper.ACTION_TAKE_PHOTO:
                helper.requestCameraAccess();
                break;
            case PhotoPickerHelper.ACTION_ALBUM:
                helper.requestAlbumAccess();
                break;
            default:
                helper.cancelSelection();
                break;
        }
    }

}
