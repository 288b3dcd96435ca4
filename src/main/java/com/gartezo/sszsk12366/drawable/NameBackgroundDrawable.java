/*
 * Tiles a faint watermark of several text lines over its bounds, turned by a fixed angle. draw
 * finds the widest line and spaces copies of the block by that width and the font spacing. It
 * rotates the canvas about the center before drawing.
 */
package com.gartezo.sszsk12366.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.util.List;

/**
 * 水印背景：把几行文字（姓名、部门）按给定角度倾斜，铺满整个区域。
 */
public class NameBackgroundDrawable extends Drawable {
    private final List<String> lines;
    private final int degrees;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * textSize is in sp.
     */
    public NameBackgroundDrawable(Context context, List<String> lines, int degrees, int textSize) {
        this.lines = lines;
        this.degrees = degrees;
        // Grey at an alpha of 0x33 out of 0xff; a later setAlpha call replaces that alpha.
        paint.setColor(Color.parseColor("#33999999"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float lineHeight = paint.getFontSpacing();
        float textWidth = 0;
        for (String line : lines) {
            textWidth = Math.max(textWidth, paint.measureText(line == null ? "" : line));
        }
        // Gaps are three line heights. For example, with a spacing of 20 and a widest line of 100,
        // blocks sit 160 apart across and, for two lines, 100 apart down.
        float stepX = textWidth + lineHeight * 3;
        float stepY = lineHeight * (lines.size() + 3);
        // The turned text must still cover the corners, so rows run over the diagonal both ways.
        float diagonal = (float) Math.hypot(bounds.width(), bounds.height());
        canvas.save();
        canvas.rotate(degrees, bounds.exactCenterX(), bounds.exactCenterY());
        for (float y = bounds.exactCenterY() - diagonal; y < bounds.exactCenterY() + diagonal; y += stepY) {
            for (float x = bounds.exactCenterX() - diagonal; x < bounds.exactCenterX() + diagonal; x += stepX) {
                for (int i = 0; i < lines.size(); i++) {
                    // A null line draws nothing but keeps its row, so the block layout stays the
                    // same.
                    if (lines.get(i) != null) {
                        canvas.drawText(lines.get(i), x, y + i * lineHeight, paint);
                    }
                }
            }
        }
        // Undoes the rotation for whatever draws on this canvas next.
        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
