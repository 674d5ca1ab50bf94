/*
 * Draws a fixed row of three equal-width segments. Each is outlined except the selected one, which
 * is filled and shows its label in white. Labels are read once in the constructor from the view's
 * tag, so a tag set later has no effect. On ACTION_UP a touch picks the segment, redraws, and
 * passes the new index to the listener.
 */
package com.belmemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Three segments side by side, the selected one filled. The labels come from android:tag as "A|B|C".
 * A touch selects the segment under the finger and reports its index.
 */
public class SegmentControl extends View {

	private static final int COUNT = 3;
	private static final int COLOR = Color.rgb(0x33, 0x99, 0xFF);

	private String[] texts = new String[COUNT];
	private int selected = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSegmentControlClickListener listener;

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getTag() != null) {
			String[] tags = getTag().toString().split("\\|");
			// Parts past three are dropped, and missing ones stay null and are drawn without text;
			// for example "A|B" leaves the third segment blank.
			System.arraycopy(tags, 0, texts, 0, Math.min(COUNT, tags.length));
		}
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height defaults to 2.5 times the text size; for example 30 px text gives 75 px, unless
		// the parent sets the height.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (paint.getTextSize() * 2.5f), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth() / (float) COUNT;
		// Ascent is negative, so subtracting half of ascent+descent moves the baseline below the
		// midline and centres the text.
		float baseline = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2f;
		for (int i = 0; i < COUNT; i++) {
			paint.setStyle(i == selected ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(COLOR);
			canvas.drawRect(i * width + 1, 1, (i + 1) * width - 1, getHeight() - 1, paint);
			if (texts[i] != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(i == selected ? Color.WHITE : COLOR);
				canvas.drawText(texts[i], i * width + width / 2f, baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
			// Maps x to an index and clamps it: x=250 on a 300 px view gives 250*3/300 = 2, and a
			// release past either edge still gives 0 or 2.
			selected = Math.max(0, Math.min(COUNT - 1, (int) (event.getX() * COUNT / getWidth())));
			invalidate();
			if (listener != null) {
				listener.onSegmentControlClick(selected);
			}
		}
		// Returning true for every event, DOWN included, is what makes the later UP reach this
		// view.
		return true;
	}

	public interface OnSegmentControlClickListener {

		void onSegmentControlClick(int index);
	}
}
