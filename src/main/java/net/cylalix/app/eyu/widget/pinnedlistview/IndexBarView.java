/*
 * Draws a vertical index bar with one letter per section and turns touches on it into section
 * jumps. setData supplies the item list, the positions where sections start, and the
 * PinnedSectionListView that receives the jumps. initSize fits the rows into the measured height
 * and sets sectionHeight, mBarMargin and paddingTop. onDraw uses those values to place each
 * letter, and filterListItem reverses the same arithmetic to turn a y coordinate into a section. A
 * down touch starts indexing and moves continue it, each calling filterList with the item position
 * and its first letter.
 */
package net.cylalix.app.eyu.widget.pinnedlistview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.db.Contact;
import net.cylalix.app.eyu.entity.Organize;
import net.cylalix.app.eyu.utils.DisplayUtil;

public class IndexBarView extends View {
	int defaultColor;
	int selectedColor;
	float defaultTextSize;
	float selectedTextSise;
	float mIndexbarMargin;
	/**
	 * 第一个索引块距顶部的距离
	 */
	float mBarMargin;
	/**
	 * Height of each row as actually drawn and hit-tested. initSize may shrink it below
	 * oldsectionHeight, which keeps the configured height.
	 */
	float sectionHeight;
	float oldsectionHeight;
	/**
	 * Offset from the top of a row that centers the text height within that row.
	 */
	float paddingTop;
	Paint mIndexPaint;
	IIndexBarFilter mIndexBarFilter;
	/**
	 * Only entries at section positions are read. They must be Contact or Organize to yield a
	 * letter; any other type gives an empty string.
	 */
	List mListItems;
	/**
	 * 各分组首项在列表中的位置
	 */
	public List<Integer> mListSections;
	/**
	 * True from a down until an up, so moves are handled only after a down on this view.
	 */
	boolean mIsIndexing = false;
	/**
	 * Index into mListSections of the highlighted row; -1 means none.
	 */
	int mCurrentSectionPosition = -1;
	float mSideIndexY;
	int mode;
	Context context;
	

	public IndexBarView(Context context) {
		super(context);
		paddingTop = 0;
		// Starts empty so that getSectionNum and initSize work before setData is called.
		mListSections = new ArrayList<Integer>();
		init(context, null);
	}

	public IndexBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paddingTop = 0;
		mListSections = new ArrayList<Integer>();
		init(context, attrs);
	}

	public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paddingTop = 0;
		mListSections = new ArrayList<Integer>();
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IndexBar);
			// Attributes are read by raw index into R.styleable.IndexBar, so 0 to 6 must match the
			// attribute order declared in that styleable.
			defaultTextSize = typedArray.getDimensionPixelOffset(2, DisplayUtil.sp2px(context, 12));
			selectedTextSise = typedArray.getDimensionPixelOffset(3, DisplayUtil.sp2px(context, 12));
			defaultColor = typedArray.getColor(0, context.getResources().getColor(android.R.color.black));
			selectedColor = typedArray.getColor(1, context.getResources().getColor(android.R.color.black));
			oldsectionHeight = typedArray.getDimension(6, context.getResources().getDimension(R.dimen.index_bar_section_height));
			// Without attrs, sizes and colors stay 0, and only the text size gets the 12sp
			// fallback below.
			sectionHeight = oldsectionHeight;
			mIndexbarMargin = typedArray.getDimension(5, context.getResources().getDimension(R.dimen.index_bar_view_margin));
			mode = typedArray.getInt(4, 0);
			typedArray.recycle();
		}
		mIndexPaint = new Paint();
		mIndexPaint.setColor(context.getResources().getColor(R.color.black));
		mIndexPaint.setAntiAlias(true);
		defaultTextSize = defaultTextSize == 0 ? DisplayUtil.sp2px(context, 12) : defaultTextSize;
		mIndexPaint.setTextSize(defaultTextSize);
	}

	/**
	 * 设置列表数据、各分组首项的位置及索引过滤回调
	 * @param PinnedSectionListView
	 * @param listItems
	 * @param ListSections
	 */
	@SuppressWarnings("rawtypes")
	public void setData(PinnedSectionListView PinnedSectionListView, List listItems,  List<Integer> ListSections) {
		mListItems = listItems;
		mListSections = ListSections;
		mIndexBarFilter = PinnedSectionListView;
		// 数据变化后重新计算尺寸并重绘
		initSize();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn with zero or one section.
		if (mListSections != null && mListSections.size() > 1) {
			for (int i = 0; i < mListSections.size(); i++) {
				if (i == mCurrentSectionPosition) {
					mIndexPaint.setColor(selectedColor);
				} else {
					mIndexPaint.setColor(defaultColor);
				}
				float paddingLeft = (float) (this.getMeasuredWidth() - mIndexPaint.measureText(getSectionText(mListSections.get(i)))) / 2;
				// Baseline y is margin + row offset + centering pad + full text height, since
				// ascent is negative. For example, margin 20, row 40, i 2, pad 10 and text height
				// 20 give 20 + 80 + 10 + 20 = 130.
				canvas.drawText(getSectionText(mListSections.get(i)), paddingLeft, mBarMargin + sectionHeight * i + paddingTop + mIndexPaint.descent() - mIndexPaint.ascent(), mIndexPaint);
			}
		}
	}

	/**
	 * sectionPosition is an item position in mListItems, not a row index. The result is the first
	 * character of the item's zimu, or "" when that is empty or the item is another type.
	 */
	public String getSectionText(int sectionPosition) {
		String indicator ="";
		if (mListItems.get(sectionPosition) instanceof Contact) {
			indicator = ((Contact) mListItems.get(sectionPosition)).getZimu();
			if (TextUtils.isEmpty(indicator)) {
				indicator = "";
			} else if (indicator.length() > 0) {
				indicator = indicator.substring(0, 1);
			}
			
		}else if ((mListItems.get(sectionPosition) instanceof Organize)) {
			indicator = ((Organize) mListItems.get(sectionPosition)).getZimu();
			if (TextUtils.isEmpty(indicator)) {
				indicator = "";
			} else if (indicator.length() > 0) {
				indicator = indicator.substring(0, 1);
			}
		}
		return indicator;
	}

	public int getSectionNum() {
		return mListSections.size();
	}

	public void setCurrentSectionPosition(int currentSectionPosition) {
		int sectionIndex = mListSections.indexOf(currentSectionPosition);
		// The test fails only when sectionIndex and the current value are both -1. A position that
		// starts no section therefore clears the highlight to -1 and redraws.
		if (sectionIndex != -1 || sectionIndex != mCurrentSectionPosition) {
			mCurrentSectionPosition = sectionIndex;
			invalidate();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initSize();
	}

	private void initSize() {
		mBarMargin = mIndexbarMargin;
		int sectinnum = mListSections.size();
		// Shrinks rows when they don't fit, or else centers the block. With height 40, margin 10
		// and a measured height of 600: 20 sections need 820 > 600, so rows become (int)(580 / 20)
		// = 29 with the top margin at 10. 10 sections need 420, so rows stay at 40 and mBarMargin
		// = (600 - 400) / 2 = 100.
		if (oldsectionHeight * sectinnum + mIndexbarMargin * 2 > this.getMeasuredHeight()) {
			sectionHeight = (int) ((this.getMeasuredHeight() - (mIndexbarMargin * 2)) / (sectinnum));
		} else {
			sectionHeight = oldsectionHeight;
			mBarMargin = (this.getMeasuredHeight() - (sectionHeight * (sectinnum))) / 2;
		}
		paddingTop = (sectionHeight - (mIndexPaint.descent() - mIndexPaint.ascent())) / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		// Preferred width is the text size in pixels plus horizontal padding, about one glyph
		// wide.
		int preferred = (int) mIndexPaint.getTextSize() + this.getPaddingLeft() + this.getPaddingRight();
		return getMeasurement(measureSpec, preferred);
	}

	private int measureHeight(int measureSpec) {
		// The spec size is passed as the preferred value, so every mode returns the offered
		// height.
		return getMeasurement(measureSpec, MeasureSpec.getSize(measureSpec));
	}

	private int getMeasurement(int measureSpec, int preferred) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;

		switch (MeasureSpec.getMode(measureSpec)) {
		case MeasureSpec.EXACTLY:
			measurement = specSize;
			break;
		case MeasureSpec.AT_MOST:
			measurement = Math.min(preferred, specSize);
			break;
		default:
			measurement = preferred;
			break;
		}
		return measurement;
	}

	void filterListItem(float sideIndexY) {
		mSideIndexY = sideIndexY;
		// Subtracts the view top and top margin, divides by row height and truncates. For example,
		// y 230, top 0, margin 100 and rows of 40 give 3.25, so row 3. Values between -1 and 0
		// truncate to 0.
		mCurrentSectionPosition = (int) ((mSideIndexY - getTop() - mBarMargin) / sectionHeight);
		// An index outside the rows skips the callback but is still stored, so no row matches it
		// when drawing.
		if (mCurrentSectionPosition >= 0 && mCurrentSectionPosition < mListSections.size()) {
			int position = mListSections.get(mCurrentSectionPosition);
			String zimu = "";
			if (mListItems.get(position) instanceof Contact) {
				zimu = ((Contact) mListItems.get(position)).getZimu();
			}else if ((mListItems.get(position) instanceof Organize)) {
				zimu = ((Organize) mListItems.get(position)).getZimu();
			}
			if (TextUtils.isEmpty(zimu)) {
				zimu = "";
			} else if (zimu.length() > 0) {
				zimu = zimu.substring(0, 1);
			}
			mIndexBarFilter.filterList(mSideIndexY, position, zimu);
			invalidate();
		}
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// Returning true claims the gesture, so the following moves reach this view.
		case MotionEvent.ACTION_DOWN:
			mIsIndexing = true;
			filterListItem(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
			if (mIsIndexing) {
				mIsIndexing = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsIndexing) {
				filterListItem(event.getY());
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}
}
