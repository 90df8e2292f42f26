/*
 * Binds the views of layout R.layout.fragment_free_translate, whose root is a LinearLayout, to
 * typed, final fields. Both inflate methods inflate the layout and then call bind, which can also
 * be given an already inflated root directly. bind looks up each required child in a fixed order
 * and casts it to its field's class, then passes everything to the private constructor. The first
 * id that is not found aborts the bind with a NullPointerException naming that id. No child field
 * refers to the root; it is reached only through getRoot.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jaygoo.widget.wlv.WaveLineView;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.voicewave.VoiceVView;

/**
 * @ClassName: FragmentFreeTranslateBinding
 * @PackageName: link.zhidou.free.talk.databinding
 */
public final class FragmentFreeTranslateBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so binding a tree whose root
   * is another class throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chronometer chronometerFree;

  @NonNull
  public final ConstraintLayout clFreeView;

  @NonNull
  public final ConstraintLayout clVoice;

  @NonNull
  public final ConstraintLayout clytConnectState;

  /**
   * Typed as RelativeLayout, and bind casts to that class, so the view under
   * R.id.clytLanguageSelect must be a RelativeLayout or a subclass of it.
   */
  @NonNull
  public final RelativeLayout clytLanguageSelect;

  @NonNull
  public final ConstraintLayout clytLoading;

  /**
   * Filled from R.id.im_free_record: the field is camel case while the id is snake case, and
   * imFreeShare, imVoice, imVoiceState and vVoice are mapped the same way, so renaming an id in
   * the layout means changing the matching constant in bind.
   */
  @NonNull
  public final ImageView imFreeRecord;

  @NonNull
  public final ImageView imFreeShare;

  @NonNull
  public final AppCompatImageView imVoice;

  @NonNull
  public final ImageView imVoiceState;

  @NonNull
  public final AppCompatImageView ivRotateRight;

  @NonNull
  public final AppCompatImageView ivShare;

  @NonNull
  public final AppCompatImageView ivTitleLeftBtn;

  @NonNull
  public final AppCompatImageView ivTitleRightBtn;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final RecyclerView rvContentDown;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvSttNotSupport;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTipDown;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVoiceTip;

  /**
   * Typed as plain View and not cast in bind, so any view class under R.id.vMic satisfies it; only
   * its presence is checked.
   */
  @NonNull
  public final View vMic;

  @NonNull
  public final VoiceVView vVoice;

  @NonNull
  public final WaveLineView waveLineView;

  /**
   * Called only at the end of bind, so the root and all 28 child fields are non-null; argument
   * order must match the call in bind, since many parameters share a type and a swap would compile
   * silently.
   */
  private FragmentFreeTranslateBinding(@NonNull LinearLayout rootView,
      @NonNull Chronometer chronometerFree, @NonNull ConstraintLayout clFreeView,
      @NonNull ConstraintLayout clVoice, @NonNull ConstraintLayout clytConnectState,
      @NonNull RelativeLayout clytLanguageSelect, @NonNull ConstraintLayout clytLoading,
      @NonNull ImageView imFreeRecord, @NonNull ImageView imFreeShare,
      @NonNull AppCompatImageView imVoice, @NonNull ImageView imVoiceState,
      @NonNull AppCompatImageView ivRotateRight, @NonNull AppCompatImageView ivShare,
      @NonNull AppCompatImageView ivTitleLeftBtn, @NonNull AppCompatImageView ivTitleRightBtn,
      @NonNull RecyclerView rvContent, @NonNull RecyclerView rvContentDown,
      @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo, @NonNull TextView tvLeftLg,
      @NonNull TextView tvRightLg, @NonNull TextView tvSttNotSupport, @NonNull TextView tvTip,
      @NonNull TextView tvTipDown, @NonNull TextView tvTitle, @NonNull TextView tvVoiceTip,
      @NonNull View vMic, @NonNull VoiceVView vVoice, @NonNull WaveLineView waveLineView) {
    this.rootView = rootView;
    this.chronometerFree = chronometerFree;
    this.clFreeView = clFreeView;
    this.clVoice = clVoice;
    this.clytConnectState = clytConnectState;
    this.clytLanguageSelect = clytLanguageSelect;
    this.clytLoading = clytLoading;
    this.imFreeRecord = imFreeRecord;
    this.imFreeShare = imFreeShare;
    this.imVoice = imVoice;
    this.imVoiceState = imVoiceState;
    this.ivRotateRight = ivRotateRight;
    this.ivShare = ivShare;
    this.ivTitleLeftBtn = ivTitleLeftBtn;
    this.ivTitleRightBtn = ivTitleRightBtn;
    this.rvContent = rvContent;
    this.rvContentDown = rvContentDown;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvLeftLg = tvLeftLg;
    this.tvRightLg = tvRightLg;
    this.tvSttNotSupport = tvSttNotSupport;
    this.tvTip = tvTip;
    this.tvTipDown = tvTipDown;
    this.tvTitle = tvTitle;
    this.tvVoiceTip = tvVoiceTip;
    this.vMic = vMic;
    this.vVoice = vVoice;
    this.waveLineView = waveLineView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Gives the caller the LinearLayout root to place into or return as its view hierarchy.
    return rootView;
  }

  @NonNull
  public static FragmentFreeTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container LayoutParams and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent only supplies the root's LayoutParams; attaching
    // happens below, so the returned View is the layout root and not the parent.
    View root = inflater.inflate(R.layout.fragment_free_translate, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required view absent from the freshly inflated layout makes bind throw here, before a
    // binding is returned.
    return bind(root);
  }

  /**
   * Works on any tree holding all required ids, not only one inflated by this class; the root
   * itself must be a LinearLayout.
   */
  @NonNull
  public static FragmentFreeTranslateBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so that after a break it still holds the id that was not
    // found, for the message built after the block.
    int id;
    // Each step stores id before the lookup and breaks on null, so lookups stop at the first gap:
    // with chronometerFree present but clVoice absent, id ends as R.id.clVoice and nothing later
    // is searched.
    missingId: {
      id = R.id.chronometerFree;
      Chronometer chronometerFree = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (chronometerFree == null) {
        break missingId;
      }

      id = R.id.clFreeView;
      ConstraintLayout clFreeView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clFreeView == null) {
        break missingId;
      }

      id = R.id.clVoice;
      ConstraintLayout clVoice = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVoice == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytLanguageSelect;
      RelativeLayout clytLanguageSelect = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytLanguageSelect == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.im_free_record;
      // A view found under this id but of another class throws ClassCastException from the cast
      // rather than being reported as missing.
      ImageView imFreeRecord = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imFreeRecord == null) {
        break missingId;
      }

      id = R.id.im_free_share;
      ImageView imFreeShare = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imFreeShare == null) {
        break missingId;
      }

      id = R.id.im_voice;
      AppCompatImageView imVoice = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imVoice == null) {
        break missingId;
      }

      id = R.id.im_voice_state;
      ImageView imVoiceState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imVoiceState == null) {
        break missingId;
      }

      id = R.id.ivRotateRight;
      AppCompatImageView ivRotateRight = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivRotateRight == null) {
        break missingId;
      }

      id = R.id.ivShare;
      AppCompatImageView ivShare = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.ivTitleLeftBtn;
      AppCompatImageView ivTitleLeftBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTitleLeftBtn == null) {
        break missingId;
      }

      id = R.id.ivTitleRightBtn;
      AppCompatImageView ivTitleRightBtn = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRightBtn == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.rvContentDown;
      RecyclerView rvContentDown = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContentDown == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      TextView tvLeftLg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvRightLg;
      TextView tvRightLg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvSttNotSupport;
      TextView tvSttNotSupport = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSttNotSupport == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTipDown;
      TextView tvTipDown = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTipDown == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVoiceTip;
      TextView tvVoiceTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTip == null) {
        break missingId;
      }

      id = R.id.vMic;
      // No cast, so any view class under R.id.vMic is accepted; only a null result counts as
      // missing.
      View vMic = ViewBindings.findChildViewById(rootView, id);
      if (vMic == null) {
        break missingId;
      }

      id = R.id.v_voice;
      // Cast to the library class VoiceVView, so the layout must declare that class or a subclass
      // under R.id.v_voice.
      VoiceVView vVoice = (VoiceVView) ViewBindings.findChildViewById(rootView, id);
      if (vVoice == null) {
        break missingId;
      }

      id = R.id.waveLineView;
      WaveLineView waveLineView = (WaveLineView) ViewBindings.findChildViewById(rootView, id);
      if (waveLineView == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so no partly bound object can be built.
      return new FragmentFreeTranslateBinding((LinearLayout) rootView, chronometerFree, clFreeView,
          clVoice, clytConnectState, clytLanguageSelect, clytLoading, imFreeRecord, imFreeShare,
          imVoice, imVoiceState, ivRotateRight, ivShare, ivTitleLeftBtn, ivTitleRightBtn, rvContent,
          rvContentDown, tvConnect, tvConnectInfo, tvLeftLg, tvRightLg, tvSttNotSupport, tvTip,
          tvTipDown, tvTitle, tvVoiceTip, vMic, vVoice, waveLineView);
    }
    // getResourceName gives the id's package:type/entry form, so when im_free_record is missing
    // the message ends in ":id/im_free_record", the layout's id name rather than the field name
    // imFreeRecord.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers either get a fully bound object or an exception, never a binding
    // with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
