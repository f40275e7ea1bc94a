/*
 * Builds a four-row, three-column number pad once, in the constructor, and holds it in a
 * full-width PopupWindow. Each button forwards its digit, or a delete, to the listener. Because
 * the window is built only once, showPopuoWindow and dismiss can be called repeatedly on the same
 * pad.
 */
package com.garsavel.mobile.widgets;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.garsavel.mobile.R;

/**
 * A number pad (0-9 and delete) that pops up from the bottom of the screen.
 */
public class CustomerKeyboard {

    public interface CustomerKeyboardClickListener {
        void click(String number);

        void delete();
    }

    /**
     * Read in rows of three: the empty string is a disabled blank key left of 0, and null marks
     * the delete key in the last slot.
     */
    private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", null };
    private final PopupWindow popupWindow;

    public CustomerKeyboard(Activity activity, final CustomerKeyboardClickListener listener) {
        LinearLayout pad = new LinearLayout(activity);
        pad.setOrientation(LinearLayout.VERTICAL);
        pad.setBackgroundColor(Color.LTGRAY);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Indexes 0, 3, 6 and 9 each start a new row, so the 12 keys make four rows, and row
            // is already set before the first button is added.
            if (i % 3 == 0) {
                row = new LinearLayout(activity);
                pad.addView(row);
            }
            final String key = KEYS[i];
            Button button = new Button(activity);
            button.setText(key == null ? activity.getString(R.string.button_delete) : key);
            // Only the blank key is disabled; the delete key stays enabled even though its entry
            // is null.
            button.setEnabled(key == null || !key.isEmpty());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (key == null) {
                        listener.delete();
                    } else {
                        listener.click(key);
                    }
                }
            });
            // Zero width with weight 1 splits each row into three equal buttons.
            row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        popupWindow = new PopupWindow(pad, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopuoWindow(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
