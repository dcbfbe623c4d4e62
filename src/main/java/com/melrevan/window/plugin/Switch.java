package com.melrevan.window.plugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The menu's on/off switch: a track with a thumb, green when on, grey when off. A tap toggles it and tells the
 * listener, unless a PtrListener takes the tap over.
 */
public class Switch extends View implements View.OnClickListener {
    public interface OnSwitchChangedListener {
        void onSwitchChanged(View view, boolean checked);
    }

    public interface PtrListener {
        void onPtr();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private boolean checked;
    private OnSwitchChangedListener onSwitchChanged;
    private PtrListener ptr;

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSwitchChanged(OnSwitchChangedListener listener) {
        onSwitchChanged = listener;
    }

    public void setPtr(PtrListener listener) {
        ptr = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void toggle() {
        checked = !checked;
        if (onSwitchChanged != null) {
            onSwitchChanged.onSwitchChanged(this, checked);
        }
    }

    public void refresh() {
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (ptr != null) {
            ptr.onPtr();
        } else {
            toggle();
            refresh();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        rect.set(0, 0, getWidth(), h);
        paint.setColor(checked ? 0xFF2E9E4F : 0xFF9E9E9E);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(checked ? getWidth() - h / 2 : h / 2, h / 2, h / 2 - 4, paint);
    }
}
