/*
 * Draws 27 entries, A to Z and #, spaced evenly down the view, and maps each touch to the entry
 * under the finger. When the touched entry changes, it is highlighted, passed to the listener and
 * shown in the optional toast TextView. Lifting or cancelling the touch clears the highlight and
 * hides the toast.
 */
package com.alsavo.member.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Letter bar beside the contact list: touching a letter shows it in the toast view and reports it,
 * so the list can jump to the first contact of that letter.
 */
public class ContactSideBar extends View {

    public interface OnLetterChangedListener {
        void onLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted entry, or -1 when none is touched.
     */
    private int chosen = -1;

    public ContactSideBar(Context context) {
        this(context, null);
    }

    public ContactSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each entry gets an equal share of the height; at 540 pixels a cell is 20 and the text
        // size 14, and entry i's baseline sits at 20 times (i + 0.8).
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? Color.BLACK : Color.GRAY);
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // At 540 pixels high, y = 100 gives 100 / 540 * 27 = 5, so F. The cast truncates toward
        // zero, so a touch less than one cell above the top still gives A, while a touch below the
        // bottom gives 27 or more and is ignored.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            chosen = -1;
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        } else if (index != chosen && index >= 0 && index < LETTERS.length) {
            chosen = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }
}
