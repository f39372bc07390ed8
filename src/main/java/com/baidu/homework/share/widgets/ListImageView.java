/*
 * Sizes an image view from the image's own width and height before showing it, keeping the result
 * between min and max bounds given in dp (defaults 50 to 260 wide, 50 to 100 tall). Remote images
 * arrive as ImageInfo and are bound by URL with loading and error placeholders. Local files are
 * decoded straight to the computed size. Both paths size the view through computeLayoutParams,
 * which also picks the scale type.
 */
package com.baidu.homework.share.widgets;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.android.volley.toolbox.ImageLoader;
import com.baidu.homework.common.net.RecyclingImageView;
import com.baidu.homework.common.ui.util.ScreenUtil;
import com.baidu.homework.common.utils.BitmapUtil;
import com.baidu.homework.common.utils.ImageUrlUtil;
import com.baidu.homework.share.R;

import java.io.File;
import java.io.Serializable;

/**
 * 模拟列表中的图片
 */
public class ListImageView extends RecyclingImageView {

	// 设定最大就是宽高
	private float maxHeight;
	private float minHeight;
	private float maxWidth;
	private float minWidth;
	private final ScaleType scaleType = ScaleType.CENTER_INSIDE;
	private final int errorResId = R.drawable.common_image_list_placeholder_loading;
	private final int loadingResId = R.drawable.common_image_list_placeholder_loading;

	public ListImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSizes();
	}

	/**
	 * 初始化大小设置
	 */
	private void initSizes() {
		maxHeight = ScreenUtil.dp2px(100);
		minHeight = ScreenUtil.dp2px(50);
		maxWidth = ScreenUtil.dp2px(260);
		minWidth = ScreenUtil.dp2px(50);
	}

	/**
	 * Takes dp values and does not resize the view, so call it, like setMinRect, before setPicture
	 * for it to affect the next image.
	 */
	public void setMaxRect(int maxWidth, int maxHeight) {
		this.maxWidth = ScreenUtil.dp2px(maxWidth);
		this.maxHeight = ScreenUtil.dp2px(maxHeight);
	}

	public void setMinRect(int minWidth, int minHeight) {
		this.minWidth = ScreenUtil.dp2px(minWidth);
		this.minHeight = ScreenUtil.dp2px(minHeight);
	}

	/**
	 * 加载图片
	 */
	public void setPicture(ImageInfo image) {
		setPicture(image, loadingResId, errorResId, false);
	}

	public void setPicture(ImageInfo image, ImageLoader.ImageListener imageListener) {
		setPicture(image, loadingResId, errorResId, false, imageListener);
	}

	/**
	 * 加载图片
	 */
	public void setPicture(ImageInfo image, boolean isQuality) {
		setPicture(image, loadingResId, errorResId, isQuality);
	}

	/**
	 * 加载图片
	 */
	public void setPicture(String imagePath) {
		// Reads only the bitmap bounds first so the view can be sized before decoding; the decode
		// then asks for the computed width and height, padding included.
		Point image = BitmapUtil.getBitmapSize(imagePath);
		ViewGroup.LayoutParams lp = computeLayoutParams(image.x, image.y);
		setLayoutParams(lp);
		try {
			setImageBitmap(BitmapUtil.decodeFile(new File(imagePath),
					lp.width, lp.height));
		} catch (Exception e) {
			// A decode failure is only logged; the view keeps its new size and its previous image.
			e.printStackTrace();
		}
	}

	/**
	 * 加载图片
	 */
	public void setPicture(ImageInfo image, int loadingResId, int errorResId,
			boolean isQuality) {
		setPicture(image, loadingResId, errorResId, isQuality, null);
	}

	/**
	 * 图片容错显示
	 */
	public void setPicture(ImageInfo image, int loadingResId, int errorResId,
			boolean isQuality, ImageLoader.ImageListener imageListener) {
		// Missing info or a non-positive side binds an empty URL so the placeholders show, and the
		// layout params are left as they were.
		if (image == null || image.width <= 0 || image.height <= 0) {
			bind("", loadingResId, errorResId, null, null);
		} else {
			ViewGroup.LayoutParams lp = computeLayoutParams(image.width,
					image.height);
			setLayoutParams(lp);
			String rawUrl;
			if (isQuality) {
				rawUrl = ImageUrlUtil.getQualityUrl(image.url);
			} else {
				rawUrl = ImageUrlUtil.getNormalUrl(image.url);
			}
			if (imageListener == null) {
				bind(rawUrl, loadingResId, errorResId, null, null);
			} else {
				bind(rawUrl, loadingResId, errorResId, null, null);
			}
		}
	}

	/**
	 * Edits and returns the view's existing LayoutParams, so the view must already have them. In
	 * order: both sides under the minimum scale up to minHeight; a ratio taller than
	 * maxHeight:minWidth or wider than maxWidth:minHeight is cropped into that fixed box;
	 * otherwise the image fits the max box by height or by width and keeps its ratio. With limits
	 * of 260x100 max and 50x50 min, a 400x100 image has ratios 0.25 and 4, fails the first four
	 * tests, and gets width 260 and height 65 before padding.
	 */
	private ViewGroup.LayoutParams computeLayoutParams(float rawWidth, float rawHeight) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		float height;
		float width;
		if (rawWidth < minWidth && rawHeight < minHeight) {
			setScaleType(ScaleType.FIT_START);
			height = minHeight;
			width = height / rawHeight * rawWidth;
		} else if (rawHeight / rawWidth >= maxHeight / minWidth) {
			setScaleType(ScaleType.CENTER_CROP);
			height = maxHeight;
			width = minWidth;
		} else if (rawWidth / rawHeight >= maxWidth / minHeight) {
			setScaleType(ScaleType.CENTER_CROP);
			width = maxWidth;
			height = minHeight;
		} else if (rawHeight / rawWidth >= maxHeight / maxWidth) {
			setScaleType(ScaleType.FIT_START);
			height = maxHeight;
			width = height / rawHeight * rawWidth;

		} else if (rawHeight / rawWidth < maxHeight / maxWidth) {
			setScaleType(ScaleType.FIT_START);
			width = maxWidth;
			height = width / rawWidth * rawHeight;
		} else {
			// keep the current size
			width = lp.width;
			height = lp.height;
		}
		lp.width = (int) width;
		lp.height = (int) height;
		// Padding is added after the content size, so the limits bound the image area and not the
		// whole view.
		lp.width = lp.width + getPaddingLeft() + getPaddingRight();
		lp.height = lp.height + getPaddingTop() + getPaddingBottom();
		return lp;
	}

	/**
	 * A static nested class, so it holds no ListImageView and serializes on its own. width and
	 * height must be positive for sizing to happen.
	 */
	public static class ImageInfo implements Serializable {
		public String url;
		public int width;
		public int height;
	}
}
