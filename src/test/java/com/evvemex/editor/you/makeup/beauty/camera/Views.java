/*
 * Static text search that lets the screen tests locate views without knowing their ids.
 */
package com.evvemex.editor.you.makeup.beauty.camera;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds views of the screen under test by the text they show. */
public final class Views {
    private Views() {
    }

    /** The first view at or below view that shows text, or null. */
    public static View find(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled or spannable text
        // still matches its plain content.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // The walk is depth-first in child order. When several views show the same text, the
        // earliest one in that order is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
