/*
 * Shows toasts through three cached static instances: short, long and centred. Each reuses its
 * instance by replacing the text and builds a new one only when none exists or setText throws. A
 * new toast is built as a CustomToast, whose inflated layout has a text and an optional image and
 * sits at the bottom with a dp_80 offset. If that construction throws, a platform Toast is used
 * instead. Blank messages are ignored by every entry point.
 */
package link.zhidou.app.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import link.zhidou.app.appbase.R;

public class SingleToast {
	/**
	 * One instance per kind, so repeated calls of the same kind reuse one Toast rather than
	 * creating more.
	 */
	private static Toast sToast;
	private static Toast sToastLong;
	private static Toast sToastCenter;

	/**
	 * Turns an exception into false, which makes the caller build a new toast instead.
	 */
	private static boolean setText(Toast t, String text) {
		try {
			t.setText(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static void show(Context context, String msg) {
		showImpl(context, msg);
	}

	public static void show(Context context, int id) {
		showImpl(context, context.getResources().getString(id));
	}

	public static void showLong(Context context, String msg) {
		showLongImpl(context, msg);
	}

	public static void showAtCenter(Context context, String msg, Drawable drawable) {
		showAtCenterImpl(context, msg, drawable);
	}

	public static void showAtCenter(Context context, String msg, int resId) {
		Drawable drawable = null;
		// A resource id of 0 or -1 means no image; the resulting null drawable hides the image
		// view.
		if (resId != 0 && resId != -1) {
			drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);
		}
		showAtCenterImpl(context, msg, drawable);
	}

	public static void showAtCenter(Context context, int id, int resId) {
		Drawable drawable = null;
		if (resId != 0 && resId != -1) {
			drawable = ResourcesCompat.getDrawable(context.getResources(), resId, null);
		}
		showAtCenterImpl(context, context.getResources().getString(id), drawable);
	}

	public static void showLong(Context context, int id) {
		showLongImpl(context, context.getResources().getString(id));
	}

	private static void showImpl(Context context, String msg) {
		// Skips null, empty and whitespace-only messages. Example: "  " trims to empty, so nothing
		// is shown.
		if (TextUtils.isEmpty(msg) || msg.trim().isEmpty()) {
			return;
		}
		// Reuse the existing toast; create a new one when that fails
		if (sToast == null || !setText(sToast, msg)) {
			try {
				sToast = CustomToast.makeText(context, msg, Toast.LENGTH_SHORT);
			} catch (Exception e) {
				// Fallback when the custom layout cannot be built; this toast then has no image
				// support.
				sToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
			}
		}
		sToast.show();
	}

	private static void showLongImpl(Context context, String msg) {
		if (TextUtils.isEmpty(msg) || msg.trim().isEmpty()) {
			return;
		}
		if (sToastLong == null || !setText(sToastLong, msg)) {
			try {
				sToastLong = CustomToast.makeText(context, msg, Toast.LENGTH_LONG);
			} catch (Exception e) {
				sToastLong = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			}
		}
		sToastLong.show();
	}

	private static void showAtCenterImpl(Context context, String msg, Drawable drawable) {
		if (TextUtils.isEmpty(msg) || msg.trim().isEmpty()) {
			return;
		}
		if (sToastCenter == null || !setText(sToastCenter, msg)) {
			try {
				sToastCenter = CustomToast.makeText(context, msg, Toast.LENGTH_LONG);
			} catch (Exception e) {
				sToastCenter = Toast.makeText(context, msg, Toast.LENGTH_LONG);
			}
			// Gravity is set only on a newly built toast, overriding CustomToast's bottom
			// placement. A reused instance keeps the gravity it already has.
			sToastCenter.setGravity(Gravity.CENTER, 0, 0);
		}
		// The image is applied on every call, and null hides it. A platform-Toast fallback skips
		// this step.
		if (sToastCenter instanceof CustomToast) {
			((CustomToast) sToastCenter).setImage(drawable);
		}
		sToastCenter.show();
	}

	public static class CustomToast extends Toast {
		private TextView mTvContent;
		private AppCompatImageView mIvContent;

		public CustomToast(Context context) {
			super(context);
			// Inflated without a parent. The layout must provide the ids text and image, which
			// setText and setImage write into.
			@SuppressLint("InflateParams") View inflate = LayoutInflater.from(context).inflate(R.layout.appbase_custom_toast, null);
			mTvContent = inflate.findViewById(R.id.text);
			mIvContent = inflate.findViewById(R.id.image);
			setView(inflate);
			// Default placement is bottom-centred and raised by the dp_80 dimension.
			// showAtCenterImpl replaces this placement.
			setGravity(Gravity.BOTTOM, 0, context.getResources().getDimensionPixelSize(R.dimen.dp_80));
		}

		public static CustomToast makeText(Context context, CharSequence s, int duration) {
			CustomToast result = new CustomToast(context);
			// Goes to the overridden setText, so the text lands in the inflated layout.
			result.setText(s);
			result.setDuration(duration);
			return result;
		}

		public void setImage(Drawable drawable) {
			if (drawable == null) {
				mIvContent.setVisibility(View.GONE);
				return;
			}
			mIvContent.setVisibility(View.VISIBLE);
			mIvContent.setImageDrawable(drawable);
		}

		@Override
		public void setText(CharSequence s) {
			// Overrides the platform setText so that text goes into this toast's own view;
			// SingleToast.setText relies on this when reusing a CustomToast.
			mTvContent.setText(s);
		}
	}
}
