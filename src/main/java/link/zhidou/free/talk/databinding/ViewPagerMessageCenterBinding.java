/*
 * Gives typed access to the view_pager_message_center layout, whose root FrameLayout must contain
 * one required NoSlidingViewPager. inflate loads the layout unattached, adds it to the parent only
 * when asked, and passes the root to bind. bind finds the pager by id and wraps both views, or
 * throws a NullPointerException carrying the resource name of the missing id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.NoSlidingViewPager;

public final class ViewPagerMessageCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NoSlidingViewPager vpMessageCenter;

  private ViewPagerMessageCenterBinding(@NonNull FrameLayout rootView,
      @NonNull NoSlidingViewPager vpMessageCenter) {
    this.rootView = rootView;
    this.vpMessageCenter = vpMessageCenter;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPagerMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPagerMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only supplies LayoutParams here. Attaching is done by the addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_pager_message_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPagerMessageCenterBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.vpMessageCenter;
      NoSlidingViewPager vpMessageCenter = ViewBindings.findChildViewById(rootView, id);
      if (vpMessageCenter == null) {
        break missingId;
      }

      // The cast fails with a ClassCastException if the root passed in is not a FrameLayout.
      return new ViewPagerMessageCenterBinding((FrameLayout) rootView, vpMessageCenter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
