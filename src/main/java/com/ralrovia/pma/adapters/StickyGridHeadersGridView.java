package com.ralrovia.pma.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * GridView with section headers. Given a StickyGridHeadersSimpleAdapter, an item whose header id
 * differs from the one before it (the first item included) is shown under its header view; an
 * empty header id shows no header. With sticky headers on, the header of the group at the top of
 * the grid stays drawn at the top until the next group pushes it away. Positions stay those of
 * the adapter's items.
 */
public class StickyGridHeadersGridView extends GridView {

	private boolean mAreHeadersSticky = true;
	private StickyGridHeadersSimpleAdapter mHeadersAdapter;
	private View mStickyHeader;

	public StickyGridHeadersGridView(Context context) {
		super(context);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setAreHeadersSticky(boolean useStickyHeaders) {
		if (mAreHeadersSticky != useStickyHeaders) {
			mAreHeadersSticky = useStickyHeaders;
			invalidate();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mStickyHeader = null;
		if (adapter instanceof StickyGridHeadersSimpleAdapter) {
			mHeadersAdapter = (StickyGridHeadersSimpleAdapter) adapter;
			super.setAdapter(new HeadersWrapper(mHeadersAdapter));
		} else {
			mHeadersAdapter = null;
			super.setAdapter(adapter);
		}
	}

	/**
	 * Header text of an item, "" when it has none.
	 */
	String headerIdOf(int position) {
		CharSequence id = mHeadersAdapter.getHeaderId(position);
		return id == null ? "" : id.toString();
	}

	/**
	 * True when the item starts a group that shows a header.
	 */
	boolean startsGroup(int position) {
		String id = headerIdOf(position);
		if (id.length() == 0)
			return false;
		return position == 0 || !id.equals(headerIdOf(position - 1));
	}

	/**
	 * Position of the first item of the group that holds the item.
	 */
	int groupStart(int position) {
		String id = headerIdOf(position);
		while (position > 0 && id.equals(headerIdOf(position - 1)))
			position--;
		return position;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mAreHeadersSticky || mHeadersAdapter == null || getChildCount() == 0)
			return;
		int first = getFirstVisiblePosition();
		if (first < 0 || first >= mHeadersAdapter.getCount() || headerIdOf(first).length() == 0)
			return;
		// The first row's own header is fully in view: nothing to pin.
		if (startsGroup(first) && getChildAt(0).getTop() >= getPaddingTop())
			return;
		mStickyHeader = mHeadersAdapter.getHeaderView(groupStart(first), mStickyHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mStickyHeader.getMeasuredHeight();
		mStickyHeader.layout(0, 0, width, height);
		// The next group's header pushes the pinned one up.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			if (startsGroup(first + i)) {
				int nextTop = getChildAt(i).getTop();
				if (nextTop < top + height)
					top = nextTop - height;
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * Shows each item cell of the wrapped adapter, with the header view above it when the item
	 * starts a group.
	 */
	class HeadersWrapper extends BaseAdapter {
		private final StickyGridHeadersSimpleAdapter mDelegate;

		HeadersWrapper(StickyGridHeadersSimpleAdapter delegate) {
			mDelegate = delegate;
			mDelegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout cell;
			View header = null;
			View item = null;
			if (convertView instanceof LinearLayout && convertView.getTag() == this) {
				cell = (LinearLayout) convertView;
				header = cell.getChildAt(0);
				item = cell.getChildAt(1);
			} else {
				cell = new LinearLayout(parent.getContext());
				cell.setOrientation(LinearLayout.VERTICAL);
				cell.setTag(this);
			}
			View newHeader = mDelegate.getHeaderView(position, header, cell);
			View newItem = mDelegate.getView(position, item, cell);
			if (newHeader != header || newItem != item) {
				cell.removeAllViews();
				cell.addView(newHeader, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				cell.addView(newItem, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			newHeader.setVisibility(startsGroup(position) ? View.VISIBLE : View.GONE);
			return cell;
		}
	}
}
