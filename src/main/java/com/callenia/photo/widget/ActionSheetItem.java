package com.callenia.photo.widget;

import android.graphics.Color;

/**
 * One row of an ActionSheetDialog: its id, text, text colour and the listener told when it is tapped.
 */
public class ActionSheetItem
{
    public interface OnItemClickListener
    {
        void onItemClick(ActionSheetItem item);
    }

    private final int id;
    private final String text;
    private final OnItemClickListener listener;
    /**
     * Dark grey by default. bind reads the colour once, so setColor has to come before the sheet
     * is shown.
     */
    private int color = Color.parseColor("#333333");

    public ActionSheetItem(int id, String text, OnItemClickListener listener)
    {
        this.id = id;
        this.text = text;
        this.listener = listener;
    }

    public int getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }

    public int getColor()
    {
        return color;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    void click()
    {
        // With a null listener, a tap only closes the sheet.
        if (listener != null)
        {
            listener.onItemClick(this);
        }
    }
}
