// Stand-in for the kofigyan StateProgressBar: a small view showing the current state of its
// descriptions, each drawn as text across the width, the reached ones in a strong colour.
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws only the description texts, centred in equal cells across the padded width, in blue when
 * their index is below the current state and grey otherwise; the kofigyan library also draws
 * numbered state circles joined by a bar, which this stub leaves out.
 */
public class StateProgressBar extends View {
    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private static final int REACHED_COLOR = 0xff1565c0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] descriptions = new String[0];
    private int currentState = 1;

    public StateProgressBar(Context context) {
        this(context, null);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setStateDescriptionData(String[] descriptions) {
        this.descriptions = descriptions == null ? new String[0] : descriptions.clone();
        invalidate();
    }

    /** This view draws no animation, so the flag changes nothing. */
    public void enableAnimationToCurrentState(boolean enable) {
    }

    public void setCurrentStateNumber(StateNumber state) {
        currentState = state.getValue();
        invalidate();
    }

    public int getCurrentStateNumber() {
        return currentState;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = descriptions.length;
        if (n == 0) {
            return;
        }
        float left = getPaddingLeft();
        float cell = (getWidth() - left - getPaddingRight()) / (float) n;
        float baseline = getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f;
        for (int i = 0; i < n; i++) {
            paint.setColor(i < currentState ? REACHED_COLOR : Color.GRAY);
            canvas.drawText(descriptions[i] == null ? "" : descriptions[i],
                    left + cell * (i + 0.5f), baseline, paint);
        }
    }
}
