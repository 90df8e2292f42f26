/*
 * Gives typed access to the views of the fragment_home layout, so callers reach each child through
 * a final field instead of looking it up themselves. Control enters through either inflate
 * overload, which builds the view tree and passes its root to bind, or directly through bind for a
 * tree that already exists. bind finds every required child under the root and calls the private
 * constructor only when all of them are present, so every instance holds a full set of non-null
 * references. If a child is missing, the lookup stops early and throws a NullPointerException
 * naming the resource id, so a layout change that drops or renames an id fails at binding time
 * rather than at first use.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.statusbar.CustomBatteryView;

/**
 * Each instance is immutable: every field is final, set once in the constructor, and the
 * constructor is called only from bind.
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * This is the root that getRoot returns. bind casts the view it was given to ConstraintLayout,
   * so the layout's top-level element must be that type, or binding fails with a
   * ClassCastException after all children have been found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each field from here down mirrors one child id of the same name in the layout. bind passes
   * only views it actually found, so none of these fields is null on a constructed instance.
   */
  @NonNull
  public final ConstraintLayout clSource;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytConnected;

  @NonNull
  public final ConstraintLayout clytLanguageSelect;

  @NonNull
  public final ConstraintLayout clytLanguageSwitching;

  @NonNull
  public final ConstraintLayout clytSound;

  @NonNull
  public final AppCompatEditText edtSource;

  @NonNull
  public final AppCompatImageView ivAppLocalMore;

  @NonNull
  public final AppCompatImageView ivAppLocalMores;

  @NonNull
  public final AppCompatImageView ivEdtInnerCopy;

  @NonNull
  public final AppCompatImageView ivEdtInnerDel;

  @NonNull
  public final AppCompatImageView ivEdtInnerHorn;

  @NonNull
  public final AppCompatImageView ivEdtInnerTrans;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final SwitchCompat swCrossApp;

  @NonNull
  public final SwitchCompat swShowCrop;

  @NonNull
  public final SwitchCompat swShowFloat;

  @NonNull
  public final SwitchCompat swShowPip;

  @NonNull
  public final SwitchCompat swShowTransOnly;

  @NonNull
  public final SwitchCompat swTrans;

  @NonNull
  public final SwitchCompat swTts;

  @NonNull
  public final TextView tvAppLocal;

  @NonNull
  public final TextView tvAppLocals;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvConnectedName;

  @NonNull
  public final TextView tvDefaultLocal;

  @NonNull
  public final TextView tvDefaultLocals;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvSoundSelection;

  @NonNull
  public final TextView tvTeachingVideos;

  @NonNull
  public final TextView tvTitle;

  /**
   * This field is typed as CustomBatteryView from the zdwidget package, so the layout element with
   * this id must be that class or a subclass for the assignment in bind to succeed.
   */
  @NonNull
  public final CustomBatteryView vCustomBattery;

  /**
   * The last three fields are typed as plain View, so callers get no widget-specific methods from
   * them and must cast if they need one.
   */
  @NonNull
  public final View vEdtInnerMic;

  @NonNull
  public final View vLocalDivider;

  @NonNull
  public final View vRecord;

  /**
   * The constructor is private so that instances come only from bind, after every lookup has
   * succeeded. The parameter order matches both the field order and the call in bind, so adding a
   * view means updating all three together.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSource, @NonNull ConstraintLayout clytConnectState,
      @NonNull ConstraintLayout clytConnected, @NonNull ConstraintLayout clytLanguageSelect,
      @NonNull ConstraintLayout clytLanguageSwitching, @NonNull ConstraintLayout clytSound,
      @NonNull AppCompatEditText edtSource, @NonNull AppCompatImageView ivAppLocalMore,
      @NonNull AppCompatImageView ivAppLocalMores, @NonNull AppCompatImageView ivEdtInnerCopy,
      @NonNull AppCompatImageView ivEdtInnerDel, @NonNull AppCompatImageView ivEdtInnerHorn,
      @NonNull AppCompatImageView ivEdtInnerTrans, @NonNull AppCompatImageView ivExchange,
      @NonNull SwitchCompat swCrossApp, @NonNull SwitchCompat swShowCrop,
      @NonNull SwitchCompat swShowFloat, @NonNull SwitchCompat swShowPip,
      @NonNull SwitchCompat swShowTransOnly, @NonNull SwitchCompat swTrans,
      @NonNull SwitchCompat swTts, @NonNull TextView tvAppLocal, @NonNull TextView tvAppLocals,
      @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo,
      @NonNull TextView tvConnectedName, @NonNull TextView tvDefaultLocal,
      @NonNull TextView tvDefaultLocals, @NonNull TextView tvLeftLg,
      @NonNull TextView tvRightLg, @NonNull TextView tvSoundSelection,
      @NonNull TextView tvTeachingVideos, @NonNull TextView tvTitle,
      @NonNull CustomBatteryView vCustomBattery, @NonNull View vEdtInnerMic,
      @NonNull View vLocalDivider, @NonNull View vRecord) {
    this.rootView = rootView;
    this.clSource = clSource;
    this.clytConnectState = clytConnectState;
    this.clytConnected = clytConnected;
    this.clytLanguageSelect = clytLanguageSelect;
    this.clytLanguageSwitching = clytLanguageSwitching;
    this.clytSound = clytSound;
    this.edtSource = edtSource;
    this.ivAppLocalMore = ivAppLocalMore;
    this.ivAppLocalMores = ivAppLocalMores;
    this.ivEdtInnerCopy = ivEdtInnerCopy;
    this.ivEdtInnerDel = ivEdtInnerDel;
    this.ivEdtInnerHorn = ivEdtInnerHorn;
    this.ivEdtInnerTrans = ivEdtInnerTrans;
    this.ivExchange = ivExchange;
    this.swCrossApp = swCrossApp;
    this.swShowCrop = swShowCrop;
    this.swShowFloat = swShowFloat;
    this.swShowPip = swShowPip;
    this.swShowTransOnly = swShowTransOnly;
    this.swTrans = swTrans;
    this.swTts = swTts;
    this.tvAppLocal = tvAppLocal;
    this.tvAppLocals = tvAppLocals;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvConnectedName = tvConnectedName;
    this.tvDefaultLocal = tvDefaultLocal;
    this.tvDefaultLocals = tvDefaultLocals;
    this.tvLeftLg = tvLeftLg;
    this.tvRightLg = tvRightLg;
    this.tvSoundSelection = tvSoundSelection;
    this.tvTeachingVideos = tvTeachingVideos;
    this.tvTitle = tvTitle;
    this.vCustomBattery = vCustomBattery;
    this.vEdtInnerMic = vEdtInnerMic;
    this.vLocalDivider = vLocalDivider;
    this.vRecord = vRecord;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use layout-specific
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * This form produces a detached tree. With no parent, the inflater has no container to build
   * layout params from, so the root's layout_width and layout_height attributes are not turned
   * into LayoutParams at inflation.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller asks to attach. The parent is still
    // passed so the inflater can build LayoutParams of the parent's type from the root element's
    // attributes; the attach itself is done by hand below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException. When it is false, parent may be null and the returned root stays
    // detached.
    if (attachToParent) {
      // The view is added before bind runs, so it is already in the parent even if bind then
      // throws for a missing child.
      parent.addView(root);
    }
    // Both inflate overloads end here, so a missing child in a freshly inflated layout fails the
    // same way as binding an existing tree.
    return bind(root);
  }

  /**
   * Accepts a root from any source, such as a view a fragment has already inflated. The lookups
   * search beneath this root by id, so passing a different subtree succeeds only if every required
   * id lies under it.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // The labeled block lets each failed lookup jump straight past the constructor call to the
    // error path, with id still holding the id that was just tried. The only other way out of the
    // block is the return.
    missingId: {
      id = R.id.clSource;
      // findChildViewById is generic, so its target type comes from the local variable. A view
      // found with this id but of another class makes the assignment throw ClassCastException
      // instead of reaching the null check.
      ConstraintLayout clSource = ViewBindings.findChildViewById(rootView, id);
      // The checks run in field order. For example, if both tvTitle and vRecord are absent,
      // tvTitle's lookup comes first, so its id is the one reported and vRecord is never looked
      // up.
      if (clSource == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytConnected;
      ConstraintLayout clytConnected = ViewBindings.findChildViewById(rootView, id);
      if (clytConnected == null) {
        break missingId;
      }

      id = R.id.clytLanguageSelect;
      ConstraintLayout clytLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (clytLanguageSelect == null) {
        break missingId;
      }

      id = R.id.clytLanguageSwitching;
      ConstraintLayout clytLanguageSwitching = ViewBindings.findChildViewById(rootView, id);
      if (clytLanguageSwitching == null) {
        break missingId;
      }

      id = R.id.clytSound;
      ConstraintLayout clytSound = ViewBindings.findChildViewById(rootView, id);
      if (clytSound == null) {
        break missingId;
      }

      id = R.id.edtSource;
      AppCompatEditText edtSource = ViewBindings.findChildViewById(rootView, id);
      if (edtSource == null) {
        break missingId;
      }

      id = R.id.ivAppLocalMore;
      AppCompatImageView ivAppLocalMore = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLocalMore == null) {
        break missingId;
      }

      id = R.id.ivAppLocalMores;
      AppCompatImageView ivAppLocalMores = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLocalMores == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerCopy;
      AppCompatImageView ivEdtInnerCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerCopy == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerDel;
      AppCompatImageView ivEdtInnerDel = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerDel == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerHorn;
      AppCompatImageView ivEdtInnerHorn = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerHorn == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerTrans;
      AppCompatImageView ivEdtInnerTrans = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerTrans == null) {
        break missingId;
      }

      id = R.id.ivExchange;
      AppCompatImageView ivExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.swCrossApp;
      SwitchCompat swCrossApp = ViewBindings.findChildViewById(rootView, id);
      if (swCrossApp == null) {
        break missingId;
      }

      id = R.id.swShowCrop;
      SwitchCompat swShowCrop = ViewBindings.findChildViewById(rootView, id);
      if (swShowCrop == null) {
        break missingId;
      }

      id = R.id.swShowFloat;
      SwitchCompat swShowFloat = ViewBindings.findChildViewById(rootView, id);
      if (swShowFloat == null) {
        break missingId;
      }

      id = R.id.swShowPip;
      SwitchCompat swShowPip = ViewBindings.findChildViewById(rootView, id);
      if (swShowPip == null) {
        break missingId;
      }

      id = R.id.swShowTransOnly;
      SwitchCompat swShowTransOnly = ViewBindings.findChildViewById(rootView, id);
      if (swShowTransOnly == null) {
        break missingId;
      }

      id = R.id.swTrans;
      SwitchCompat swTrans = ViewBindings.findChildViewById(rootView, id);
      if (swTrans == null) {
        break missingId;
      }

      id = R.id.swTts;
      SwitchCompat swTts = ViewBindings.findChildViewById(rootView, id);
      if (swTts == null) {
        break missingId;
      }

      id = R.id.tvAppLocal;
      TextView tvAppLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvAppLocal == null) {
        break missingId;
      }

      id = R.id.tvAppLocals;
      TextView tvAppLocals = ViewBindings.findChildViewById(rootView, id);
      if (tvAppLocals == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.tvConnectedName;
      TextView tvConnectedName = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectedName == null) {
        break missingId;
      }

      id = R.id.tvDefaultLocal;
      TextView tvDefaultLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultLocal == null) {
        break missingId;
      }

      id = R.id.tvDefaultLocals;
      TextView tvDefaultLocals = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultLocals == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      TextView tvLeftLg = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvRightLg;
      TextView tvRightLg = ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvSoundSelection;
      TextView tvSoundSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundSelection == null) {
        break missingId;
      }

      id = R.id.tvTeachingVideos;
      TextView tvTeachingVideos = ViewBindings.findChildViewById(rootView, id);
      if (tvTeachingVideos == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vCustomBattery;
      CustomBatteryView vCustomBattery = ViewBindings.findChildViewById(rootView, id);
      if (vCustomBattery == null) {
        break missingId;
      }

      id = R.id.vEdtInnerMic;
      View vEdtInnerMic = ViewBindings.findChildViewById(rootView, id);
      if (vEdtInnerMic == null) {
        break missingId;
      }

      id = R.id.vLocalDivider;
      View vLocalDivider = ViewBindings.findChildViewById(rootView, id);
      if (vLocalDivider == null) {
        break missingId;
      }

      id = R.id.vRecord;
      View vRecord = ViewBindings.findChildViewById(rootView, id);
      if (vRecord == null) {
        break missingId;
      }

      // Reached only after all 37 lookups return non-null. The cast of rootView is the last
      // remaining check, and it happens here.
      return new FragmentHomeBinding((ConstraintLayout) rootView, clSource, clytConnectState,
          clytConnected, clytLanguageSelect, clytLanguageSwitching, clytSound, edtSource,
          ivAppLocalMore, ivAppLocalMores, ivEdtInnerCopy, ivEdtInnerDel, ivEdtInnerHorn,
          ivEdtInnerTrans, ivExchange, swCrossApp, swShowCrop, swShowFloat, swShowPip,
          swShowTransOnly, swTrans, swTts, tvAppLocal, tvAppLocals, tvConnect, tvConnectInfo,
          tvConnectedName, tvDefaultLocal, tvDefaultLocals, tvLeftLg, tvRightLg, tvSoundSelection,
          tvTeachingVideos, tvTitle, vCustomBattery, vEdtInnerMic, vLocalDivider, vRecord);
    }
    // getResourceName turns the numeric id into its full resource name, in the form
    // package:type/entry, so the message names the layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A binding failure surfaces as this NullPointerException, so code that wants to handle it
    // must catch that type. bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
