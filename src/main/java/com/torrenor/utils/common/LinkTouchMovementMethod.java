/*
 * Extends LinkMovementMethod to give TouchableSpan links a pressed state and to switch the
 * TextView background between two greys during a touch. On down it finds the span under the
 * finger, marks it pressed and selects its range. On up it releases that span; if no span was
 * pressed and no long press is flagged, it clicks the first TouchableSpan whose pressed background
 * color is 0. Any other action resets the state. The code shares the static flags TextUtils.flag
 * and TextUtils.longflag with other code and returns the superclass result after its own handling.
 */
package com.torrenor.utils.common;

import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class LinkTouchMovementMethod extends LinkMovementMethod {
    /**
     * Span found at the last ACTION_DOWN; cleared on up and on any action other than down, move or
     * up.
     */
    private TouchableSpan mPressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mPressedSpan = getPressedSpan(textView, spannable, event);
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(true);

                int start = spannable.getSpanStart(mPressedSpan);
                int end = spannable.getSpanEnd(mPressedSpan);
                int textLength = textView.getText().length();


                // A span that ends at the last or second-to-last char loses its
                // BackgroundColorSpans and the whole view turns grey; e.g. with text length 20,
                // ends 19 and 20 take this branch, while end 10 sets TextUtils.flag instead.
                if (end == textLength - 1 || end == textLength) {
                    BackgroundColorSpan[] colors = spannable.getSpans(start, end, BackgroundColorSpan.class);
                    for (BackgroundColorSpan color : colors) {
                        spannable.removeSpan(color);
                    }
                    // Setting the text again makes the removed spans disappear from the display.
                    textView.setText(spannable);
                    textView.setBackgroundColor(Color.parseColor("#cdcdcd"));
                } else {
                    TextUtils.flag = true;
                }
                Selection.setSelection(spannable,
                        start,
                        end);
            } else {
                // A press outside any span greys the whole view.
                textView.setBackgroundColor(Color.parseColor("#cdcdcd"));
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
            // Moving off the original span keeps it marked as pressed rather than releasing it.
            if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                mPressedSpan.setPressed(true);
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                mPressedSpan = null;
                TextUtils.flag = false;
            } else {
                // With no span pressed and no long press, a tap anywhere in the text acts as a
                // click on the first TouchableSpan whose pressed background color is 0, if there
                // is one.
                if (!TextUtils.longflag) {
                    TouchableSpan[] link =
                            spannable.getSpans(0, textView.getText().length(), TouchableSpan.class);
                    if (link != null && link.length > 0){
                        for (TouchableSpan touchableSpan : link) {
                            if (touchableSpan.getmPressedBackgroundColor() == 0){
                                touchableSpan.onClick(textView);
                                break;
                            }
                        }
                    }
                } else {
                    // "Rescue" : this is for long press
                    TextUtils.longflag = false;
                }
            }
            // Every up restores the resting background and clears the selection, whichever branch
            // ran.
            textView.setBackgroundColor(Color.parseColor("#f0f1f3"));
            Selection.removeSelection(spannable);
        } else {
            if (mPressedSpan != null) {
                mPressedSpan.setPressed(false);
                TextUtils.flag = false;
            }
            mPressedSpan = null;
            textView.setBackgroundColor(Color.parseColor("#f0f1f3"));
            Selection.removeSelection(spannable);
        }

        return super.onTouchEvent(textView, spannable, event);
    }

    TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Turns view coordinates into layout coordinates: subtract padding, add scroll; e.g. x 100
        // with left padding 16 and no scroll gives 84.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();
        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        TouchableSpan[] link =
                spannable.getSpans(off, off, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        if (link != null && link.length > 0) {
            touchedSpan = link[0];
        }

        return touchedSpan;
    }
}
