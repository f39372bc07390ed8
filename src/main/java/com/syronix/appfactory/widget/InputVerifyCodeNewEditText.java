/*
 * Draws a verification-code field itself: a rounded background, four underlined slots, and
 * characters placed by hand, in place of the stock text and cursor. initView sets up the paints,
 * hides the cursor and drops the default background. onSizeChanged derives the slot width and gap
 * from the view width, and onDraw uses them for both the underlines and the character positions.
 * Clicking moves the selection to the end, so typed text is always appended.
 */
package com.syronix.appfactory.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.baidu.homework.common.ui.util.ScreenUtil;

/**
 * 输入验证码的editText，UI要求：实现不带光标的效果，验证码居中
 */
public class InputVerifyCodeNewEditText extends EditText implements View.OnClickListener{

    private Paint paint;
    private RectF boxRect = new RectF();
    private Rect textBounds = new Rect();
    /**
     * Zero is a fully transparent ARGB colour, so the rounded background fill draws nothing
     * visible while this stays 0.
     */
    private int bgColor = 0;
    private Paint normalLinePaint;
    private Paint activeLinePaint;
    //输入框宽度
    private float boxWidth;
    //间隙
    private float gap;

    public InputVerifyCodeNewEditText(Context context) {
        super(context);
        initView();
    }

    public InputVerifyCodeNewEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        normalLinePaint = new Paint();
        normalLinePaint.setStyle(Paint.Style.STROKE);
        normalLinePaint.setAntiAlias(true);
        normalLinePaint.setColor(Color.parseColor(""));
        normalLinePaint.setStrokeWidth(ScreenUtil.dp2px(0.5f));
        activeLinePaint = new Paint();
        activeLinePaint.setStyle(Paint.Style.STROKE);
        activeLinePaint.setAntiAlias(true);
        activeLinePaint.setColor(Color.parseColor(""));
        activeLinePaint.setStrokeWidth(ScreenUtil.dp2px(0.5f));
        //去掉光标
        setCursorVisible(false);
        // Clicks go to onClick, which keeps the selection at the end of the text so input appends.
        setOnClickListener(this);
        //去掉原有的
        setBackgroundResource(0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        boxRect.set(0, 0, w, h);
        // Slots are 20% of the width and gaps a quarter of a slot. With w = 400 that gives
        // boxWidth 80 and gap 20, so four slots plus three gaps span 380 px.
        boxWidth = w * 0.2f;
        gap = boxWidth / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so everything the field shows comes from this method.
        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL);
        // 画背景
        canvas.drawRoundRect(boxRect, getHeight() / 2, getHeight() / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        // 取得当前文本
        String content = getText().toString();
        char[] chars = content.toCharArray();
        int textLen = chars.length;

        // 画下面的四条线
        for (int i = 0; i < 4; i++) {
            // The active paint marks the slot that gets the next character, index textLen, and
            // stays on slot 3 once three or four characters are entered; text longer than four
            // characters matches no branch and draws no underlines. Slot i runs from
            // i*(boxWidth+gap) to i*gap+(i+1)*boxWidth along the bottom edge, for example 100 to
            // 180 for i = 1 with the sizes above.
            if (textLen == 0) {
                if (i == 0) {
                    canvas.drawLine(i * (boxWidth + gap), getHeight(), i * gap + (i + 1) * boxWidth, getHeight(), activeLinePaint);
                } else {
                    canvas.drawLine(i * (boxWidth + gap), getHeight(), i * gap + (i + 1) * boxWidth, getHeight(), normalLinePaint);
                }
            } else if (textLen == 1) {
                if (i == 1) {
                    canvas.drawLine(i * (boxWidth + gap), getHeight(), i * gap + (i + 1) * boxWidth, getHeight(), activeLinePaint);
                } else {
                    canvas.drawLine(i * (boxWidth + gap), getHeight(), i * gap + (i + 1) * boxWidth, getHeight(), normalLinePaint);
                }
            } else if (textLen == 2) {
                if (i == 2) {
                    canvas.drawLine(i * (boxWidth + gap), getHeight(), i * gap + (i + 1) * boxWidth, getHeight(), activeLinePaint);
                } else {
                    canvas.drawLine(i * (boxWidth + gap), getHeight(), i * gap + (i + 1) * boxWidth, getHeight(), normalLinePaint);
                }
            } else if (textLen == 3 || textLen == 4) {
                if (i == 3) {
                    canvas.drawLine(i * (boxWidth + gap), getHeight(), i * gap + (i + 1) * boxWidth, getHeight(), activeLinePaint);
                } else {
                    canvas.drawLine(i * (boxWidth + gap), getHeight(), i * gap + (i + 1) * boxWidth, getHeight(), normalLinePaint);
                }
            }

        }
        paint.setStrokeWidth(0);
        paint.setTextSize(getTextSize());
        paint.setColor(getTextColors().getDefaultColor());
        // 画文本
        for (int i = 0; i < textLen; i++) {
            paint.getTextBounds(chars, i, 1, textBounds);
            // Each character starts a third of the way into its slot. The baseline is half the
            // view height plus half the glyph height in integer pixels, for example 50 + 15 = 65
            // for h = 100 and a 30 px glyph, which roughly centres it vertically.
            canvas.drawText(chars, i, 1, i * (boxWidth + gap) + boxWidth / 3, getHeight() / 2 + textBounds.height() / 2, paint);
        }
    }

    @Override
    public void onClick(View v) {
        // Puts the selection after the last character, so new input is added after the existing
        // text, matching the slot-by-slot drawing.
        setSelection(getText().length());
    }
}
