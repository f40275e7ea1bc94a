/*
 * Lays out six equal boxes with grey borders and keeps the typed digits only in a StringBuilder;
 * the box at each digit's position shows a dot. addPassword and deleteLastPassword keep the number
 * of dotted boxes equal to the builder's length, as long as each addPassword call adds one
 * character.
 */
package com.garsavel.mobile.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Six boxes for a six-digit code; each digit typed shows as a dot, and the sixth tells the
 * IOnPasswordFullListener.
 */
public class PasswordView extends LinearLayout {

    public static final int LENGTH = 6;

    public interface IOnPasswordFullListener {
        void onPasswordFull(String pwd);
    }

    private final TextView[] boxes = new TextView[LENGTH];
    private final StringBuilder pwd = new StringBuilder();
    private IOnPasswordFullListener onPasswordFullListener;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < LENGTH; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(2, Color.GRAY);
            boxes[i] = new TextView(context);
            boxes[i].setBackground(border);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextColor(Color.BLACK);
            addView(boxes[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void setOnPasswordFullListener(IOnPasswordFullListener listener) {
        onPasswordFullListener = listener;
    }

    public void addPassword(String number) {
        // Input after the sixth digit is ignored, so the listener fires once each time the count
        // reaches six.
        if (pwd.length() >= LENGTH) {
            return;
        }
        pwd.append(number);
        // The newest digit's box is at length minus one; the third digit, for example, dots box 2.
        boxes[pwd.length() - 1].setText("●");
        if (pwd.length() == LENGTH && onPasswordFullListener != null) {
            onPasswordFullListener.onPasswordFull(getPwd());
        }
    }

    public void deleteLastPassword() {
        if (pwd.length() > 0) {
            pwd.deleteCharAt(pwd.length() - 1);
            // After the deletion the new length is the index of the removed digit's box: going
            // from 4 digits to 3 clears box 3.
            boxes[pwd.length()].setText("");
        }
    }

    public String getPwd() {
        return pwd.toString();
    }
}
