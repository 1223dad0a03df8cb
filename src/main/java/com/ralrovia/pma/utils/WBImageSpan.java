package com.ralrovia.pma.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.style.ImageSpan;

/**
 * A picture or video thumbnail inside a note. Besides the bitmap it keeps the media's uri, which
 * the note html stores as src and android-uri, and the width and alignment written with it.
 * Horizontal alignment: 1 start, 2 centre, 3 opposite side.
 */
public class WBImageSpan extends ImageSpan {

	private Uri mImageSource = null;
	private Uri mSrc = null;
	private String mTitle = "";
	private boolean mVideo = false;
	private int mWidth = 500;
	private int mHorizontalAlignment = 0;

	public WBImageSpan(Context context, Bitmap b, Uri src) {
		super(context, b);
		this.mImageSource = src;
		this.mSrc = src;
	}

	public Uri getImageSource() {
		return mImageSource;
	}

	public void setImageSource(Uri imageSource) {
		this.mImageSource = imageSource;
	}

	public void setSrc(Uri src) {
		this.mSrc = src;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public boolean isVideo() {
		return mVideo;
	}

	public void setVideo(boolean video) {
		this.mVideo = video;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public int getHorizontalAlignment() {
		return mHorizontalAlignment;
	}

	public void setHorizontalAlignment(int horizontalAlignment) {
		this.mHorizontalAlignment = horizontalAlignment;
	}
}
