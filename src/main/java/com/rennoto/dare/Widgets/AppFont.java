/*
 * Builds typefaces from system font family names with Typeface.create in normal style; no method
 * reads its Context argument. Names from GetFontList can be passed to GetFont.
 */
package com.rennoto.dare.Widgets;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Arrays;
import java.util.List;

public class AppFont
{
    //////// Font of dare content ////////
    public static Typeface GetFontContent(Context context)
    {
        return Typeface.create("sans-serif-light", Typeface.NORMAL);
    }

    //////// System font families ////////
    public static List<String> GetFontList()
    {
        // Arrays.asList gives a fixed-size list: add or remove on it throws
        // UnsupportedOperationException.
        return Arrays.asList("sans-serif", "serif", "monospace", "casual", "cursive", "sans-serif-condensed");
    }

    public static Typeface GetFont(Context context, String Name)
    {
        return Typeface.create(Name, Typeface.NORMAL);
    }
}
