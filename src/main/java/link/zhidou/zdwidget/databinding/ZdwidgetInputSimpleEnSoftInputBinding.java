/*
 * Finds and holds every view of the soft keyboard layout under one FrameLayout root: three
 * ConstraintLayout panels and their 121 keys and icons. inflate builds the layout and hands its
 * root to bind. bind looks up each required id in a fixed order and fails on the first one it
 * cannot find. The private constructor only stores the found views in final fields, which callers
 * then read directly or through getRoot.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Views of zdwidget_input_simple_en_soft_input: the letter, number and symbol panels of
 * SimpleEnSoftInput with their keys. Every key is required.
 */
public final class ZdwidgetInputSimpleEnSoftInputBinding implements ViewBinding {
  /**
   * The view bind received. It is cast to FrameLayout only after every child lookup has passed, so
   * a root of another type fails with ClassCastException rather than with the missing-view error.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field takes the name of the view id it was looked up by: R.id.clytEnInput fills
   * clytEnInput. Fields, constructor parameters and lookups all follow one order sorted by that
   * name.
   */
  @NonNull
  public final ConstraintLayout clytEnInput;

  @NonNull
  public final ConstraintLayout clytNumberInput;

  @NonNull
  public final ConstraintLayout clytSymbolInput;

  /**
   * The field types fix the expected view classes. If the layout declares one of these ids with an
   * incompatible class, the lookup throws ClassCastException where bind assigns it.
   */
  @NonNull
  public final FrameLayout flytEnBackspace;

  @NonNull
  public final FrameLayout flytEnCase;

  @NonNull
  public final FrameLayout flytEnEnter;

  @NonNull
  public final FrameLayout flytEnSpace;

  @NonNull
  public final FrameLayout flytNumBackspace;

  @NonNull
  public final FrameLayout flytNumSpace;

  @NonNull
  public final FrameLayout flytSymbolBackspace;

  @NonNull
  public final FrameLayout flytSymbolSpace;

  /**
   * The icon fields keep the spellings of their ids, ivNumBackSpack and ivSymbolBackSpack, so
   * calling code must use those exact names.
   */
  @NonNull
  public final AppCompatImageView ivEnBackspace;

  @NonNull
  public final AppCompatImageView ivEnCase;

  @NonNull
  public final AppCompatImageView ivEnEnter;

  @NonNull
  public final AppCompatImageView ivEnSpace;

  @NonNull
  public final AppCompatImageView ivNumBackSpack;

  @NonNull
  public final AppCompatImageView ivNumSpace;

  @NonNull
  public final AppCompatImageView ivSymbolBackSpack;

  @NonNull
  public final AppCompatImageView ivSymbolSpace;

  /**
   * Letter keys run from tvEnA to tvEnZ, and each letter field is paired with one that has an S
   * suffix, such as tvEnAS. Both members of every pair are required.
   */
  @NonNull
  public final TextView tvEnA;

  @NonNull
  public final TextView tvEnAS;

  @NonNull
  public final TextView tvEnB;

  @NonNull
  public final TextView tvEnBS;

  @NonNull
  public final TextView tvEnC;

  @NonNull
  public final TextView tvEnCS;

  /**
   * Because the order is by name, tvEnComma sits between the C pair and the D pair, and tvEnNum,
   * tvEnPeriod and tvEnSymbol fall among the letters the same way.
   */
  @NonNull
  public final TextView tvEnComma;

  @NonNull
  public final TextView tvEnD;

  @NonNull
  public final TextView tvEnDS;

  @NonNull
  public final TextView tvEnE;

  @NonNull
  public final TextView tvEnES;

  @NonNull
  public final TextView tvEnF;

  @NonNull
  public final TextView tvEnFS;

  @NonNull
  public final TextView tvEnG;

  @NonNull
  public final TextView tvEnGS;

  @NonNull
  public final TextView tvEnH;

  @NonNull
  public final TextView tvEnHS;

  @NonNull
  public final TextView tvEnI;

  @NonNull
  public final TextView tvEnIS;

  @NonNull
  public final TextView tvEnJ;

  @NonNull
  public final TextView tvEnJS;

  @NonNull
  public final TextView tvEnK;

  @NonNull
  public final TextView tvEnKS;

  @NonNull
  public final TextView tvEnL;

  @NonNull
  public final TextView tvEnLS;

  @NonNull
  public final TextView tvEnM;

  @NonNull
  public final TextView tvEnMS;

  @NonNull
  public final TextView tvEnN;

  @NonNull
  public final TextView tvEnNS;

  @NonNull
  public final TextView tvEnNum;

  @NonNull
  public final TextView tvEnO;

  @NonNull
  public final TextView tvEnOS;

  @NonNull
  public final TextView tvEnP;

  @NonNull
  public final TextView tvEnPS;

  @NonNull
  public final TextView tvEnPeriod;

  @NonNull
  public final TextView tvEnQ;

  @NonNull
  public final TextView tvEnQS;

  @NonNull
  public final TextView tvEnR;

  @NonNull
  public final TextView tvEnRS;

  @NonNull
  public final TextView tvEnS;

  @NonNull
  public final TextView tvEnSS;

  @NonNull
  public final TextView tvEnSymbol;

  @NonNull
  public final TextView tvEnT;

  @NonNull
  public final TextView tvEnTS;

  @NonNull
  public final TextView tvEnU;

  @NonNull
  public final TextView tvEnUS;

  @NonNull
  public final TextView tvEnV;

  @NonNull
  public final TextView tvEnVS;

  @NonNull
  public final TextView tvEnW;

  @NonNull
  public final TextView tvEnWS;

  @NonNull
  public final TextView tvEnX;

  @NonNull
  public final TextView tvEnXS;

  @NonNull
  public final TextView tvEnY;

  @NonNull
  public final TextView tvEnYS;

  @NonNull
  public final TextView tvEnZ;

  @NonNull
  public final TextView tvEnZS;

  /**
   * Ten digit keys, tvNum0 to tvNum9, come before the number panel's Abc, Comma, Period and Symbol
   * keys.
   */
  @NonNull
  public final TextView tvNum0;

  @NonNull
  public final TextView tvNum1;

  @NonNull
  public final TextView tvNum2;

  @NonNull
  public final TextView tvNum3;

  @NonNull
  public final TextView tvNum4;

  @NonNull
  public final TextView tvNum5;

  @NonNull
  public final TextView tvNum6;

  @NonNull
  public final TextView tvNum7;

  @NonNull
  public final TextView tvNum8;

  @NonNull
  public final TextView tvNum9;

  @NonNull
  public final TextView tvNumAbc;

  @NonNull
  public final TextView tvNumComma;

  @NonNull
  public final TextView tvNumPeriod;

  @NonNull
  public final TextView tvNumSymbol;

  /**
   * Thirty symbol keys are numbered with two digits, tvSymbol00 to tvSymbol29, so sorting by name
   * keeps them in numeric order and tvSymbol10 follows tvSymbol09.
   */
  @NonNull
  public final TextView tvSymbol00;

  @NonNull
  public final TextView tvSymbol01;

  @NonNull
  public final TextView tvSymbol02;

  @NonNull
  public final TextView tvSymbol03;

  @NonNull
  public final TextView tvSymbol04;

  @NonNull
  public final TextView tvSymbol05;

  @NonNull
  public final TextView tvSymbol06;

  @NonNull
  public final TextView tvSymbol07;

  @NonNull
  public final TextView tvSymbol08;

  @NonNull
  public final TextView tvSymbol09;

  @NonNull
  public final TextView tvSymbol10;

  @NonNull
  public final TextView tvSymbol11;

  @NonNull
  public final TextView tvSymbol12;

  @NonNull
  public final TextView tvSymbol13;

  @NonNull
  public final TextView tvSymbol14;

  @NonNull
  public final TextView tvSymbol15;

  @NonNull
  public final TextView tvSymbol16;

  @NonNull
  public final TextView tvSymbol17;

  @NonNull
  public final TextView tvSymbol18;

  @NonNull
  public final TextView tvSymbol19;

  @NonNull
  public final TextView tvSymbol20;

  @NonNull
  public final TextView tvSymbol21;

  @NonNull
  public final TextView tvSymbol22;

  @NonNull
  public final TextView tvSymbol23;

  @NonNull
  public final TextView tvSymbol24;

  @NonNull
  public final TextView tvSymbol25;

  @NonNull
  public final TextView tvSymbol26;

  @NonNull
  public final TextView tvSymbol27;

  @NonNull
  public final TextView tvSymbol28;

  @NonNull
  public final TextView tvSymbol29;

  /**
   * The symbol panel's Abc, Comma, Num, Period and Question keys follow the numbered ones.
   * tvSymbolQuestion is the last field and the last lookup.
   */
  @NonNull
  public final TextView tvSymbolAbc;

  @NonNull
  public final TextView tvSymbolComma;

  @NonNull
  public final TextView tvSymbolNum;

  @NonNull
  public final TextView tvSymbolPeriod;

  @NonNull
  public final TextView tvSymbolQuestion;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * Neighbouring parameters share a type, so a swap in this long positional list would still
   * compile and would silently wire the wrong key.
   */
  private ZdwidgetInputSimpleEnSoftInputBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clytEnInput,
      @NonNull ConstraintLayout clytNumberInput,
      @NonNull ConstraintLayout clytSymbolInput,
      @NonNull FrameLayout flytEnBackspace,
      @NonNull FrameLayout flytEnCase,
      @NonNull FrameLayout flytEnEnter,
      @NonNull FrameLayout flytEnSpace,
      @NonNull FrameLayout flytNumBackspace,
      @NonNull FrameLayout flytNumSpace,
      @NonNull FrameLayout flytSymbolBackspace,
      @NonNull FrameLayout flytSymbolSpace,
      @NonNull AppCompatImageView ivEnBackspace,
      @NonNull AppCompatImageView ivEnCase,
      @NonNull AppCompatImageView ivEnEnter,
      @NonNull AppCompatImageView ivEnSpace,
      @NonNull AppCompatImageView ivNumBackSpack,
      @NonNull AppCompatImageView ivNumSpace,
      @NonNull AppCompatImageView ivSymbolBackSpack,
      @NonNull AppCompatImageView ivSymbolSpace,
      @NonNull TextView tvEnA,
      @NonNull TextView tvEnAS,
      @NonNull TextView tvEnB,
      @NonNull TextView tvEnBS,
      @NonNull TextView tvEnC,
      @NonNull TextView tvEnCS,
      @NonNull TextView tvEnComma,
      @NonNull TextView tvEnD,
      @NonNull TextView tvEnDS,
      @NonNull TextView tvEnE,
      @NonNull TextView tvEnES,
      @NonNull TextView tvEnF,
      @NonNull TextView tvEnFS,
      @NonNull TextView tvEnG,
      @NonNull TextView tvEnGS,
      @NonNull TextView tvEnH,
      @NonNull TextView tvEnHS,
      @NonNull TextView tvEnI,
      @NonNull TextView tvEnIS,
      @NonNull TextView tvEnJ,
      @NonNull TextView tvEnJS,
      @NonNull TextView tvEnK,
      @NonNull TextView tvEnKS,
      @NonNull TextView tvEnL,
      @NonNull TextView tvEnLS,
      @NonNull TextView tvEnM,
      @NonNull TextView tvEnMS,
      @NonNull TextView tvEnN,
      @NonNull TextView tvEnNS,
      @NonNull TextView tvEnNum,
      @NonNull TextView tvEnO,
      @NonNull TextView tvEnOS,
      @NonNull TextView tvEnP,
      @NonNull TextView tvEnPS,
      @NonNull TextView tvEnPeriod,
      @NonNull TextView tvEnQ,
      @NonNull TextView tvEnQS,
      @NonNull TextView tvEnR,
      @NonNull TextView tvEnRS,
      @NonNull TextView tvEnS,
      @NonNull TextView tvEnSS,
      @NonNull TextView tvEnSymbol,
      @NonNull TextView tvEnT,
      @NonNull TextView tvEnTS,
      @NonNull TextView tvEnU,
      @NonNull TextView tvEnUS,
      @NonNull TextView tvEnV,
      @NonNull TextView tvEnVS,
      @NonNull TextView tvEnW,
      @NonNull TextView tvEnWS,
      @NonNull TextView tvEnX,
      @NonNull TextView tvEnXS,
      @NonNull TextView tvEnY,
      @NonNull TextView tvEnYS,
      @NonNull TextView tvEnZ,
      @NonNull TextView tvEnZS,
      @NonNull TextView tvNum0,
      @NonNull TextView tvNum1,
      @NonNull TextView tvNum2,
      @NonNull TextView tvNum3,
      @NonNull TextView tvNum4,
      @NonNull TextView tvNum5,
      @NonNull TextView tvNum6,
      @NonNull TextView tvNum7,
      @NonNull TextView tvNum8,
      @NonNull TextView tvNum9,
      @NonNull TextView tvNumAbc,
      @NonNull TextView tvNumComma,
      @NonNull TextView tvNumPeriod,
      @NonNull TextView tvNumSymbol,
      @NonNull TextView tvSymbol00,
      @NonNull TextView tvSymbol01,
      @NonNull TextView tvSymbol02,
      @NonNull TextView tvSymbol03,
      @NonNull TextView tvSymbol04,
      @NonNull TextView tvSymbol05,
      @NonNull TextView tvSymbol06,
      @NonNull TextView tvSymbol07,
      @NonNull TextView tvSymbol08,
      @NonNull TextView tvSymbol09,
      @NonNull TextView tvSymbol10,
      @NonNull TextView tvSymbol11,
      @NonNull TextView tvSymbol12,
      @NonNull TextView tvSymbol13,
      @NonNull TextView tvSymbol14,
      @NonNull TextView tvSymbol15,
      @NonNull TextView tvSymbol16,
      @NonNull TextView tvSymbol17,
      @NonNull TextView tvSymbol18,
      @NonNull TextView tvSymbol19,
      @NonNull TextView tvSymbol20,
      @NonNull TextView tvSymbol21,
      @NonNull TextView tvSymbol22,
      @NonNull TextView tvSymbol23,
      @NonNull TextView tvSymbol24,
      @NonNull TextView tvSymbol25,
      @NonNull TextView tvSymbol26,
      @NonNull TextView tvSymbol27,
      @NonNull TextView tvSymbol28,
      @NonNull TextView tvSymbol29,
      @NonNull TextView tvSymbolAbc,
      @NonNull TextView tvSymbolComma,
      @NonNull TextView tvSymbolNum,
      @NonNull TextView tvSymbolPeriod,
      @NonNull TextView tvSymbolQuestion) {
    // Only assigns fields and never touches a view, so building the binding does not change the
    // layout.
    this.rootView = rootView;
    this.clytEnInput = clytEnInput;
    this.clytNumberInput = clytNumberInput;
    this.clytSymbolInput = clytSymbolInput;
    this.flytEnBackspace = flytEnBackspace;
    this.flytEnCase = flytEnCase;
    this.flytEnEnter = flytEnEnter;
    this.flytEnSpace = flytEnSpace;
    this.flytNumBackspace = flytNumBackspace;
    this.flytNumSpace = flytNumSpace;
    this.flytSymbolBackspace = flytSymbolBackspace;
    this.flytSymbolSpace = flytSymbolSpace;
    this.ivEnBackspace = ivEnBackspace;
    this.ivEnCase = ivEnCase;
    this.ivEnEnter = ivEnEnter;
    this.ivEnSpace = ivEnSpace;
    this.ivNumBackSpack = ivNumBackSpack;
    this.ivNumSpace = ivNumSpace;
    this.ivSymbolBackSpack = ivSymbolBackSpack;
    this.ivSymbolSpace = ivSymbolSpace;
    this.tvEnA = tvEnA;
    this.tvEnAS = tvEnAS;
    this.tvEnB = tvEnB;
    this.tvEnBS = tvEnBS;
    this.tvEnC = tvEnC;
    this.tvEnCS = tvEnCS;
    this.tvEnComma = tvEnComma;
    this.tvEnD = tvEnD;
    this.tvEnDS = tvEnDS;
    this.tvEnE = tvEnE;
    this.tvEnES = tvEnES;
    this.tvEnF = tvEnF;
    this.tvEnFS = tvEnFS;
    this.tvEnG = tvEnG;
    this.tvEnGS = tvEnGS;
    this.tvEnH = tvEnH;
    this.tvEnHS = tvEnHS;
    this.tvEnI = tvEnI;
    this.tvEnIS = tvEnIS;
    this.tvEnJ = tvEnJ;
    this.tvEnJS = tvEnJS;
    this.tvEnK = tvEnK;
    this.tvEnKS = tvEnKS;
    this.tvEnL = tvEnL;
    this.tvEnLS = tvEnLS;
    this.tvEnM = tvEnM;
    this.tvEnMS = tvEnMS;
    this.tvEnN = tvEnN;
    this.tvEnNS = tvEnNS;
    this.tvEnNum = tvEnNum;
    this.tvEnO = tvEnO;
    this.tvEnOS = tvEnOS;
    this.tvEnP = tvEnP;
    this.tvEnPS = tvEnPS;
    this.tvEnPeriod = tvEnPeriod;
    this.tvEnQ = tvEnQ;
    this.tvEnQS = tvEnQS;
    this.tvEnR = tvEnR;
    this.tvEnRS = tvEnRS;
    this.tvEnS = tvEnS;
    this.tvEnSS = tvEnSS;
    this.tvEnSymbol = tvEnSymbol;
    this.tvEnT = tvEnT;
    this.tvEnTS = tvEnTS;
    this.tvEnU = tvEnU;
    this.tvEnUS = tvEnUS;
    this.tvEnV = tvEnV;
    this.tvEnVS = tvEnVS;
    this.tvEnW = tvEnW;
    this.tvEnWS = tvEnWS;
    this.tvEnX = tvEnX;
    this.tvEnXS = tvEnXS;
    this.tvEnY = tvEnY;
    this.tvEnYS = tvEnYS;
    this.tvEnZ = tvEnZ;
    this.tvEnZS = tvEnZS;
    this.tvNum0 = tvNum0;
    this.tvNum1 = tvNum1;
    this.tvNum2 = tvNum2;
    this.tvNum3 = tvNum3;
    this.tvNum4 = tvNum4;
    this.tvNum5 = tvNum5;
    this.tvNum6 = tvNum6;
    this.tvNum7 = tvNum7;
    this.tvNum8 = tvNum8;
    this.tvNum9 = tvNum9;
    this.tvNumAbc = tvNumAbc;
    this.tvNumComma = tvNumComma;
    this.tvNumPeriod = tvNumPeriod;
    this.tvNumSymbol = tvNumSymbol;
    this.tvSymbol00 = tvSymbol00;
    this.tvSymbol01 = tvSymbol01;
    this.tvSymbol02 = tvSymbol02;
    this.tvSymbol03 = tvSymbol03;
    this.tvSymbol04 = tvSymbol04;
    this.tvSymbol05 = tvSymbol05;
    this.tvSymbol06 = tvSymbol06;
    this.tvSymbol07 = tvSymbol07;
    this.tvSymbol08 = tvSymbol08;
    this.tvSymbol09 = tvSymbol09;
    this.tvSymbol10 = tvSymbol10;
    this.tvSymbol11 = tvSymbol11;
    this.tvSymbol12 = tvSymbol12;
    this.tvSymbol13 = tvSymbol13;
    this.tvSymbol14 = tvSymbol14;
    this.tvSymbol15 = tvSymbol15;
    this.tvSymbol16 = tvSymbol16;
    this.tvSymbol17 = tvSymbol17;
    this.tvSymbol18 = tvSymbol18;
    this.tvSymbol19 = tvSymbol19;
    this.tvSymbol20 = tvSymbol20;
    this.tvSymbol21 = tvSymbol21;
    this.tvSymbol22 = tvSymbol22;
    this.tvSymbol23 = tvSymbol23;
    this.tvSymbol24 = tvSymbol24;
    this.tvSymbol25 = tvSymbol25;
    this.tvSymbol26 = tvSymbol26;
    this.tvSymbol27 = tvSymbol27;
    this.tvSymbol28 = tvSymbol28;
    this.tvSymbol29 = tvSymbol29;
    this.tvSymbolAbc = tvSymbolAbc;
    this.tvSymbolComma = tvSymbolComma;
    this.tvSymbolNum = tvSymbolNum;
    this.tvSymbolPeriod = tvSymbolPeriod;
    this.tvSymbolQuestion = tvSymbolQuestion;
  }

  /**
   * The FrameLayout return narrows ViewBinding's View, so callers can use the root as a
   * FrameLayout without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not turned into layout params, and nothing
   * is attached.
   */
  @NonNull
  public static ZdwidgetInputSimpleEnSoftInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetInputSimpleEnSoftInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the root by hand. The parent still
    // supplies layout params, and bind always gets the layout's own root instead of the parent
    // that an attaching inflate would return.
    View root = inflater.inflate(R.layout.zdwidget_input_simple_en_soft_input, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required view is missing, bind throws after the root has already been added to parent.
    return bind(root);
  }

  /**
   * Can wrap a view that was inflated elsewhere, as long as every required id exists under it.
   */
  @NonNull
  public static ZdwidgetInputSimpleEnSoftInputBinding bind(@NonNull View rootView) {
    // Leaving the block means a required child view is missing; id then holds its resource id.
    int id;
    missingId: {
      // id is set before each lookup so that, when a check breaks out, it still names the view
      // that failed. Lookups stop at the first absent id, so the error reports only that one.
      id = R.id.clytEnInput;
      // ViewBindings.findChildViewById searches the views under rootView and returns null when
      // none has the id. Its generic result is cast to ConstraintLayout at this assignment.
      ConstraintLayout clytEnInput = ViewBindings.findChildViewById(rootView, id);
      if (clytEnInput == null) {
        break missingId;
      }

      id = R.id.clytNumberInput;
      ConstraintLayout clytNumberInput = ViewBindings.findChildViewById(rootView, id);
      if (clytNumberInput == null) {
        break missingId;
      }

      id = R.id.clytSymbolInput;
      ConstraintLayout clytSymbolInput = ViewBindings.findChildViewById(rootView, id);
      if (clytSymbolInput == null) {
        break missingId;
      }

      // The FrameLayout keys of all three panels are checked next, in name order, before any icon.
      id = R.id.flytEnBackspace;
      FrameLayout flytEnBackspace = ViewBindings.findChildViewById(rootView, id);
      if (flytEnBackspace == null) {
        break missingId;
      }

      id = R.id.flytEnCase;
      FrameLayout flytEnCase = ViewBindings.findChildViewById(rootView, id);
      if (flytEnCase == null) {
        break missingId;
      }

      id = R.id.flytEnEnter;
      FrameLayout flytEnEnter = ViewBindings.findChildViewById(rootView, id);
      if (flytEnEnter == null) {
        break missingId;
      }

      id = R.id.flytEnSpace;
      FrameLayout flytEnSpace = ViewBindings.findChildViewById(rootView, id);
      if (flytEnSpace == null) {
        break missingId;
      }

      id = R.id.flytNumBackspace;
      FrameLayout flytNumBackspace = ViewBindings.findChildViewById(rootView, id);
      if (flytNumBackspace == null) {
        break missingId;
      }

      id = R.id.flytNumSpace;
      FrameLayout flytNumSpace = ViewBindings.findChildViewById(rootView, id);
      if (flytNumSpace == null) {
        break missingId;
      }

      id = R.id.flytSymbolBackspace;
      FrameLayout flytSymbolBackspace = ViewBindings.findChildViewById(rootView, id);
      if (flytSymbolBackspace == null) {
        break missingId;
      }

      id = R.id.flytSymbolSpace;
      FrameLayout flytSymbolSpace = ViewBindings.findChildViewById(rootView, id);
      if (flytSymbolSpace == null) {
        break missingId;
      }

      // The icons follow. They are looked up on their own and are not reached through the
      // FrameLayouts found above.
      id = R.id.ivEnBackspace;
      AppCompatImageView ivEnBackspace = ViewBindings.findChildViewById(rootView, id);
      if (ivEnBackspace == null) {
        break missingId;
      }

      id = R.id.ivEnCase;
      AppCompatImageView ivEnCase = ViewBindings.findChildViewById(rootView, id);
      if (ivEnCase == null) {
        break missingId;
      }

      id = R.id.ivEnEnter;
      AppCompatImageView ivEnEnter = ViewBindings.findChildViewById(rootView, id);
      if (ivEnEnter == null) {
        break missingId;
      }

      id = R.id.ivEnSpace;
      AppCompatImageView ivEnSpace = ViewBindings.findChildViewById(rootView, id);
      if (ivEnSpace == null) {
        break missingId;
      }

      id = R.id.ivNumBackSpack;
      AppCompatImageView ivNumBackSpack = ViewBindings.findChildViewById(rootView, id);
      if (ivNumBackSpack == null) {
        break missingId;
      }

      id = R.id.ivNumSpace;
      AppCompatImageView ivNumSpace = ViewBindings.findChildViewById(rootView, id);
      if (ivNumSpace == null) {
        break missingId;
      }

      id = R.id.ivSymbolBackSpack;
      AppCompatImageView ivSymbolBackSpack = ViewBindings.findChildViewById(rootView, id);
      if (ivSymbolBackSpack == null) {
        break missingId;
      }

      id = R.id.ivSymbolSpace;
      AppCompatImageView ivSymbolSpace = ViewBindings.findChildViewById(rootView, id);
      if (ivSymbolSpace == null) {
        break missingId;
      }

      // Each letter and its S-suffixed pair are checked back to back: tvEnA, tvEnAS, tvEnB, and so
      // on.
      id = R.id.tvEnA;
      TextView tvEnA = ViewBindings.findChildViewById(rootView, id);
      if (tvEnA == null) {
        break missingId;
      }

      id = R.id.tvEnAS;
      TextView tvEnAS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnAS == null) {
        break missingId;
      }

      id = R.id.tvEnB;
      TextView tvEnB = ViewBindings.findChildViewById(rootView, id);
      if (tvEnB == null) {
        break missingId;
      }

      id = R.id.tvEnBS;
      TextView tvEnBS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnBS == null) {
        break missingId;
      }

      id = R.id.tvEnC;
      TextView tvEnC = ViewBindings.findChildViewById(rootView, id);
      if (tvEnC == null) {
        break missingId;
      }

      id = R.id.tvEnCS;
      TextView tvEnCS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnCS == null) {
        break missingId;
      }

      // tvEnComma is checked between the C pair and the D pair because the order comes from the id
      // name, not from where the key sits on screen.
      id = R.id.tvEnComma;
      TextView tvEnComma = ViewBindings.findChildViewById(rootView, id);
      if (tvEnComma == null) {
        break missingId;
      }

      id = R.id.tvEnD;
      TextView tvEnD = ViewBindings.findChildViewById(rootView, id);
      if (tvEnD == null) {
        break missingId;
      }

      id = R.id.tvEnDS;
      TextView tvEnDS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnDS == null) {
        break missingId;
      }

      id = R.id.tvEnE;
      TextView tvEnE = ViewBindings.findChildViewById(rootView, id);
      if (tvEnE == null) {
        break missingId;
      }

      id = R.id.tvEnES;
      TextView tvEnES = ViewBindings.findChildViewById(rootView, id);
      if (tvEnES == null) {
        break missingId;
      }

      id = R.id.tvEnF;
      TextView tvEnF = ViewBindings.findChildViewById(rootView, id);
      if (tvEnF == null) {
        break missingId;
      }

      id = R.id.tvEnFS;
      TextView tvEnFS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnFS == null) {
        break missingId;
      }

      id = R.id.tvEnG;
      TextView tvEnG = ViewBindings.findChildViewById(rootView, id);
      if (tvEnG == null) {
        break missingId;
      }

      id = R.id.tvEnGS;
      TextView tvEnGS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnGS == null) {
        break missingId;
      }

      id = R.id.tvEnH;
      TextView tvEnH = ViewBindings.findChildViewById(rootView, id);
      if (tvEnH == null) {
        break missingId;
      }

      id = R.id.tvEnHS;
      TextView tvEnHS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnHS == null) {
        break missingId;
      }

      id = R.id.tvEnI;
      TextView tvEnI = ViewBindings.findChildViewById(rootView, id);
      if (tvEnI == null) {
        break missingId;
      }

      id = R.id.tvEnIS;
      TextView tvEnIS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnIS == null) {
        break missingId;
      }

      id = R.id.tvEnJ;
      TextView tvEnJ = ViewBindings.findChildViewById(rootView, id);
      if (tvEnJ == null) {
        break missingId;
      }

      id = R.id.tvEnJS;
      TextView tvEnJS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnJS == null) {
        break missingId;
      }

      id = R.id.tvEnK;
      TextView tvEnK = ViewBindings.findChildViewById(rootView, id);
      if (tvEnK == null) {
        break missingId;
      }

      id = R.id.tvEnKS;
      TextView tvEnKS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnKS == null) {
        break missingId;
      }

      id = R.id.tvEnL;
      TextView tvEnL = ViewBindings.findChildViewById(rootView, id);
      if (tvEnL == null) {
        break missingId;
      }

      id = R.id.tvEnLS;
      TextView tvEnLS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnLS == null) {
        break missingId;
      }

      id = R.id.tvEnM;
      TextView tvEnM = ViewBindings.findChildViewById(rootView, id);
      if (tvEnM == null) {
        break missingId;
      }

      id = R.id.tvEnMS;
      TextView tvEnMS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnMS == null) {
        break missingId;
      }

      id = R.id.tvEnN;
      TextView tvEnN = ViewBindings.findChildViewById(rootView, id);
      if (tvEnN == null) {
        break missingId;
      }

      id = R.id.tvEnNS;
      TextView tvEnNS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnNS == null) {
        break missingId;
      }

      // tvEnNum comes after the N pair for the same reason, and so do tvEnPeriod after the P pair
      // and tvEnSymbol after the S pair.
      id = R.id.tvEnNum;
      TextView tvEnNum = ViewBindings.findChildViewById(rootView, id);
      if (tvEnNum == null) {
        break missingId;
      }

      id = R.id.tvEnO;
      TextView tvEnO = ViewBindings.findChildViewById(rootView, id);
      if (tvEnO == null) {
        break missingId;
      }

      id = R.id.tvEnOS;
      TextView tvEnOS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnOS == null) {
        break missingId;
      }

      id = R.id.tvEnP;
      TextView tvEnP = ViewBindings.findChildViewById(rootView, id);
      if (tvEnP == null) {
        break missingId;
      }

      id = R.id.tvEnPS;
      TextView tvEnPS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnPS == null) {
        break missingId;
      }

      id = R.id.tvEnPeriod;
      TextView tvEnPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvEnPeriod == null) {
        break missingId;
      }

      id = R.id.tvEnQ;
      TextView tvEnQ = ViewBindings.findChildViewById(rootView, id);
      if (tvEnQ == null) {
        break missingId;
      }

      id = R.id.tvEnQS;
      TextView tvEnQS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnQS == null) {
        break missingId;
      }

      id = R.id.tvEnR;
      TextView tvEnR = ViewBindings.findChildViewById(rootView, id);
      if (tvEnR == null) {
        break missingId;
      }

      id = R.id.tvEnRS;
      TextView tvEnRS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnRS == null) {
        break missingId;
      }

      id = R.id.tvEnS;
      TextView tvEnS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnS == null) {
        break missingId;
      }

      id = R.id.tvEnSS;
      TextView tvEnSS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnSS == null) {
        break missingId;
      }

      id = R.id.tvEnSymbol;
      TextView tvEnSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvEnSymbol == null) {
        break missingId;
      }

      id = R.id.tvEnT;
      TextView tvEnT = ViewBindings.findChildViewById(rootView, id);
      if (tvEnT == null) {
        break missingId;
      }

      id = R.id.tvEnTS;
      TextView tvEnTS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnTS == null) {
        break missingId;
      }

      id = R.id.tvEnU;
      TextView tvEnU = ViewBindings.findChildViewById(rootView, id);
      if (tvEnU == null) {
        break missingId;
      }

      id = R.id.tvEnUS;
      TextView tvEnUS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnUS == null) {
        break missingId;
      }

      id = R.id.tvEnV;
      TextView tvEnV = ViewBindings.findChildViewById(rootView, id);
      if (tvEnV == null) {
        break missingId;
      }

      id = R.id.tvEnVS;
      TextView tvEnVS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnVS == null) {
        break missingId;
      }

      id = R.id.tvEnW;
      TextView tvEnW = ViewBindings.findChildViewById(rootView, id);
      if (tvEnW == null) {
        break missingId;
      }

      id = R.id.tvEnWS;
      TextView tvEnWS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnWS == null) {
        break missingId;
      }

      id = R.id.tvEnX;
      TextView tvEnX = ViewBindings.findChildViewById(rootView, id);
      if (tvEnX == null) {
        break missingId;
      }

      id = R.id.tvEnXS;
      TextView tvEnXS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnXS == null) {
        break missingId;
      }

      id = R.id.tvEnY;
      TextView tvEnY = ViewBindings.findChildViewById(rootView, id);
      if (tvEnY == null) {
        break missingId;
      }

      id = R.id.tvEnYS;
      TextView tvEnYS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnYS == null) {
        break missingId;
      }

      id = R.id.tvEnZ;
      TextView tvEnZ = ViewBindings.findChildViewById(rootView, id);
      if (tvEnZ == null) {
        break missingId;
      }

      id = R.id.tvEnZS;
      TextView tvEnZS = ViewBindings.findChildViewById(rootView, id);
      if (tvEnZS == null) {
        break missingId;
      }

      // The number panel's digits 0 to 9 are checked first, then its Abc, Comma, Period and Symbol
      // keys.
      id = R.id.tvNum0;
      TextView tvNum0 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum0 == null) {
        break missingId;
      }

      id = R.id.tvNum1;
      TextView tvNum1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum1 == null) {
        break missingId;
      }

      id = R.id.tvNum2;
      TextView tvNum2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum2 == null) {
        break missingId;
      }

      id = R.id.tvNum3;
      TextView tvNum3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum3 == null) {
        break missingId;
      }

      id = R.id.tvNum4;
      TextView tvNum4 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum4 == null) {
        break missingId;
      }

      id = R.id.tvNum5;
      TextView tvNum5 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum5 == null) {
        break missingId;
      }

      id = R.id.tvNum6;
      TextView tvNum6 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum6 == null) {
        break missingId;
      }

      id = R.id.tvNum7;
      TextView tvNum7 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum7 == null) {
        break missingId;
      }

      id = R.id.tvNum8;
      TextView tvNum8 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum8 == null) {
        break missingId;
      }

      id = R.id.tvNum9;
      TextView tvNum9 = ViewBindings.findChildViewById(rootView, id);
      if (tvNum9 == null) {
        break missingId;
      }

      id = R.id.tvNumAbc;
      TextView tvNumAbc = ViewBindings.findChildViewById(rootView, id);
      if (tvNumAbc == null) {
        break missingId;
      }

      id = R.id.tvNumComma;
      TextView tvNumComma = ViewBindings.findChildViewById(rootView, id);
      if (tvNumComma == null) {
        break missingId;
      }

      id = R.id.tvNumPeriod;
      TextView tvNumPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvNumPeriod == null) {
        break missingId;
      }

      id = R.id.tvNumSymbol;
      TextView tvNumSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvNumSymbol == null) {
        break missingId;
      }

      // All thirty numbered symbol keys are required, so removing any one key from the layout
      // breaks binding.
      id = R.id.tvSymbol00;
      TextView tvSymbol00 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol00 == null) {
        break missingId;
      }

      id = R.id.tvSymbol01;
      TextView tvSymbol01 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol01 == null) {
        break missingId;
      }

      id = R.id.tvSymbol02;
      TextView tvSymbol02 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol02 == null) {
        break missingId;
      }

      id = R.id.tvSymbol03;
      TextView tvSymbol03 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol03 == null) {
        break missingId;
      }

      id = R.id.tvSymbol04;
      TextView tvSymbol04 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol04 == null) {
        break missingId;
      }

      id = R.id.tvSymbol05;
      TextView tvSymbol05 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol05 == null) {
        break missingId;
      }

      id = R.id.tvSymbol06;
      TextView tvSymbol06 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol06 == null) {
        break missingId;
      }

      id = R.id.tvSymbol07;
      TextView tvSymbol07 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol07 == null) {
        break missingId;
      }

      id = R.id.tvSymbol08;
      TextView tvSymbol08 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol08 == null) {
        break missingId;
      }

      id = R.id.tvSymbol09;
      TextView tvSymbol09 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol09 == null) {
        break missingId;
      }

      id = R.id.tvSymbol10;
      TextView tvSymbol10 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol10 == null) {
        break missingId;
      }

      id = R.id.tvSymbol11;
      TextView tvSymbol11 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol11 == null) {
        break missingId;
      }

      id = R.id.tvSymbol12;
      TextView tvSymbol12 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol12 == null) {
        break missingId;
      }

      id = R.id.tvSymbol13;
      TextView tvSymbol13 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol13 == null) {
        break missingId;
      }

      id = R.id.tvSymbol14;
      TextView tvSymbol14 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol14 == null) {
        break missingId;
      }

      id = R.id.tvSymbol15;
      TextView tvSymbol15 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol15 == null) {
        break missingId;
      }

      id = R.id.tvSymbol16;
      TextView tvSymbol16 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol16 == null) {
        break missingId;
      }

      id = R.id.tvSymbol17;
      TextView tvSymbol17 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol17 == null) {
        break missingId;
      }

      id = R.id.tvSymbol18;
      TextView tvSymbol18 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol18 == null) {
        break missingId;
      }

      id = R.id.tvSymbol19;
      TextView tvSymbol19 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol19 == null) {
        break missingId;
      }

      id = R.id.tvSymbol20;
      TextView tvSymbol20 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol20 == null) {
        break missingId;
      }

      id = R.id.tvSymbol21;
      TextView tvSymbol21 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol21 == null) {
        break missingId;
      }

      id = R.id.tvSymbol22;
      TextView tvSymbol22 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol22 == null) {
        break missingId;
      }

      id = R.id.tvSymbol23;
      TextView tvSymbol23 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol23 == null) {
        break missingId;
      }

      id = R.id.tvSymbol24;
      TextView tvSymbol24 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol24 == null) {
        break missingId;
      }

      id = R.id.tvSymbol25;
      TextView tvSymbol25 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol25 == null) {
        break missingId;
      }

      id = R.id.tvSymbol26;
      TextView tvSymbol26 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol26 == null) {
        break missingId;
      }

      id = R.id.tvSymbol27;
      TextView tvSymbol27 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol27 == null) {
        break missingId;
      }

      id = R.id.tvSymbol28;
      TextView tvSymbol28 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol28 == null) {
        break missingId;
      }

      id = R.id.tvSymbol29;
      TextView tvSymbol29 = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol29 == null) {
        break missingId;
      }

      // The symbol panel's named keys close the run of lookups.
      id = R.id.tvSymbolAbc;
      TextView tvSymbolAbc = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolAbc == null) {
        break missingId;
      }

      id = R.id.tvSymbolComma;
      TextView tvSymbolComma = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolComma == null) {
        break missingId;
      }

      id = R.id.tvSymbolNum;
      TextView tvSymbolNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolNum == null) {
        break missingId;
      }

      id = R.id.tvSymbolPeriod;
      TextView tvSymbolPeriod = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolPeriod == null) {
        break missingId;
      }

      // Passing this check means all 124 required children were found.
      id = R.id.tvSymbolQuestion;
      TextView tvSymbolQuestion = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbolQuestion == null) {
        break missingId;
      }

      // Reached only when no lookup broke out. The FrameLayout cast of rootView happens here, and
      // the arguments must line up one for one with the constructor's parameter order.
      return new ZdwidgetInputSimpleEnSoftInputBinding((FrameLayout) rootView, clytEnInput, clytNumberInput, clytSymbolInput, flytEnBackspace, flytEnCase, flytEnEnter, flytEnSpace, flytNumBackspace, flytNumSpace, flytSymbolBackspace, flytSymbolSpace, ivEnBackspace, ivEnCase, ivEnEnter, ivEnSpace, ivNumBackSpack, ivNumSpace, ivSymbolBackSpack, ivSymbolSpace, tvEnA, tvEnAS, tvEnB, tvEnBS, tvEnC, tvEnCS, tvEnComma, tvEnD, tvEnDS, tvEnE, tvEnES, tvEnF, tvEnFS, tvEnG, tvEnGS, tvEnH, tvEnHS, tvEnI, tvEnIS, tvEnJ, tvEnJS, tvEnK, tvEnKS, tvEnL, tvEnLS, tvEnM, tvEnMS, tvEnN, tvEnNS, tvEnNum, tvEnO, tvEnOS, tvEnP, tvEnPS, tvEnPeriod, tvEnQ, tvEnQS, tvEnR, tvEnRS, tvEnS, tvEnSS, tvEnSymbol, tvEnT, tvEnTS, tvEnU, tvEnUS, tvEnV, tvEnVS, tvEnW, tvEnWS, tvEnX, tvEnXS, tvEnY, tvEnYS, tvEnZ, tvEnZS, tvNum0, tvNum1, tvNum2, tvNum3, tvNum4, tvNum5, tvNum6, tvNum7, tvNum8, tvNum9, tvNumAbc, tvNumComma, tvNumPeriod, tvNumSymbol, tvSymbol00, tvSymbol01, tvSymbol02, tvSymbol03, tvSymbol04, tvSymbol05, tvSymbol06, tvSymbol07, tvSymbol08, tvSymbol09, tvSymbol10, tvSymbol11, tvSymbol12, tvSymbol13, tvSymbol14, tvSymbol15, tvSymbol16, tvSymbol17, tvSymbol18, tvSymbol19, tvSymbol20, tvSymbol21, tvSymbol22, tvSymbol23, tvSymbol24, tvSymbol25, tvSymbol26, tvSymbol27, tvSymbol28, tvSymbol29, tvSymbolAbc, tvSymbolComma, tvSymbolNum, tvSymbolPeriod, tvSymbolQuestion);
    }
    // getResourceName turns the id of the first missing view into its full name, package:id/entry,
    // for the message. An id the resources do not know would itself throw
    // Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout variant that lacks any one key fails here, when the binding is made, so no field of
    // a returned binding is ever null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
