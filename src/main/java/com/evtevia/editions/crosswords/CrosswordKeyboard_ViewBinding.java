/*
 * Connects a CrosswordKeyboard to its key views and sends their clicks to its handler methods. The
 * constructor finds each key by resource id inside the source view. It stores the validate-word
 * and backspace views in the keyboard's own fields and gives every key one debounced click
 * listener. All twenty-six letter keys share the single onLetterClicked handler, which receives
 * the tapped key as a TextView. Each key found is also kept in a field here so that unbind can
 * later detach its listener; unbind may run only once, and a second call throws.
 */
package com.evtevia.editions.crosswords;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evtevia.editions.R;

public class CrosswordKeyboard_ViewBinding implements Unbinder {
  /**
   * The keyboard that receives the bound fields and the click calls. unbind sets it to null, and a
   * null here is also how unbind detects a repeated call.
   */
  private CrosswordKeyboard target;

  /**
   * Each View field below holds one key as found during construction. It is read only by unbind,
   * to remove that key's listener.
   */
  private View validateWordView;

  private View backspaceView;

  /**
   * Each letter key from A to Z gets its own field even though they all call the same handler,
   * because every key carries its own listener that must be cleared.
   */
  private View keyAView;

  private View keyBView;

  private View keyCView;

  private View keyDView;

  private View keyEView;

  private View keyFView;

  private View keyGView;

  private View keyHView;

  private View keyIView;

  private View keyJView;

  private View keyKView;

  private View keyLView;

  private View keyMView;

  private View keyNView;

  private View keyOView;

  private View keyPView;

  private View keyQView;

  private View keyRView;

  private View keySView;

  private View keyTView;

  private View keyUView;

  private View keyVView;

  private View keyWView;

  private View keyXView;

  private View keyYView;

  private View keyZView;

  private View changeLineOrientationView;

  private View nextWordView;

  private View prevWordView;

  /**
   * Uses the keyboard itself as the source, so the key views must be descendants of the keyboard
   * view.
   */
  public CrosswordKeyboard_ViewBinding(CrosswordKeyboard target) {
    this(target, target);
  }

  /**
   * Every key id is required. If one is absent from source, findRequiredView throws
   * IllegalStateException with the description string in its message, and construction stops with
   * the earlier listeners already attached.
   */
  public CrosswordKeyboard_ViewBinding(final CrosswordKeyboard target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the exception message and has no effect on the lookup.
    view = Utils.findRequiredView(source, R.id.keyboard_key_validate_word, "field 'validateWord' and method 'onValidateWordClicked'");
    // castView also requires a TextView here, so a validate key of another type fails at bind time
    // rather than at first use.
    target.validateWord = Utils.castView(view, R.id.keyboard_key_validate_word, "field 'validateWord'", TextView.class);
    validateWordView = view;
    // DebouncingOnClickListener drops further clicks from any debounced view until its re-enable
    // post runs on the main thread, so a quick double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The listener captures target, so this view keeps the keyboard reachable until unbind
        // clears the listener.
        target.onValidateWordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_backspace, "field 'backspace' and method 'onBackspaceClicked'");
    // Backspace is stored as a plain View with no type check, unlike validateWord.
    target.backspace = view;
    backspaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackspaceClicked();
      }
    });
    // Letter keys bind only a method, not a field, so the keyboard itself holds no reference to
    // them.
    view = Utils.findRequiredView(source, R.id.keyboard_key_a, "method 'onLetterClicked'");
    keyAView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view p0 is passed on, so onLetterClicked must tell the letters apart from
        // the view it receives rather than from which listener fired. castParam throws if a letter
        // key is not a TextView.
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_b, "method 'onLetterClicked'");
    keyBView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_c, "method 'onLetterClicked'");
    keyCView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_d, "method 'onLetterClicked'");
    keyDView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_e, "method 'onLetterClicked'");
    keyEView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_f, "method 'onLetterClicked'");
    keyFView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_g, "method 'onLetterClicked'");
    keyGView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_h, "method 'onLetterClicked'");
    keyHView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_i, "method 'onLetterClicked'");
    keyIView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_j, "method 'onLetterClicked'");
    keyJView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_k, "method 'onLetterClicked'");
    keyKView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_l, "method 'onLetterClicked'");
    keyLView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_m, "method 'onLetterClicked'");
    keyMView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_n, "method 'onLetterClicked'");
    keyNView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_o, "method 'onLetterClicked'");
    keyOView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_p, "method 'onLetterClicked'");
    keyPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_q, "method 'onLetterClicked'");
    keyQView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_r, "method 'onLetterClicked'");
    keyRView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_s, "method 'onLetterClicked'");
    keySView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_t, "method 'onLetterClicked'");
    keyTView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_u, "method 'onLetterClicked'");
    keyUView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_v, "method 'onLetterClicked'");
    keyVView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_w, "method 'onLetterClicked'");
    keyWView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_x, "method 'onLetterClicked'");
    keyXView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_y, "method 'onLetterClicked'");
    keyYView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    // Z is the last letter key. A key added to the layout needs its own lookup, field and unbind
    // lines before its clicks are handled.
    view = Utils.findRequiredView(source, R.id.keyboard_key_z, "method 'onLetterClicked'");
    keyZView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLetterClicked(Utils.castParam(p0, "doClick", 0, "onLetterClicked", 0, TextView.class));
      }
    });
    // The three navigation keys bind only methods and, like the letters, are not exposed as fields
    // on the keyboard.
    view = Utils.findRequiredView(source, R.id.keyboard_key_change_line_orientation, "method 'onChangeLineOrientationClicked'");
    changeLineOrientationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeLineOrientationClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_next_word, "method 'onNextWordClicked'");
    nextWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextWordClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.keyboard_key_prev_word, "method 'onPrevWordClicked'");
    prevWordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrevWordClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so the keyboard's fields can still be
    // reset after this.target is null.
    CrosswordKeyboard target = this.target;
    // A second unbind finds target null and throws instead of touching views that were already
    // released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the two fields the constructor set on the keyboard are reset; letter and navigation
    // keys were never stored there.
    target.validateWord = null;
    target.backspace = null;

    // Removing each listener drops the anonymous listener that captured the keyboard, so a view
    // that outlives the binding no longer holds it. The order of the keys here does not matter.
    validateWordView.setOnClickListener(null);
    validateWordView = null;
    backspaceView.setOnClickListener(null);
    backspaceView = null;
    keyAView.setOnClickListener(null);
    keyAView = null;
    keyBView.setOnClickListener(null);
    keyBView = null;
    keyCView.setOnClickListener(null);
    keyCView = null;
    keyDView.setOnClickListener(null);
    keyDView = null;
    keyEView.setOnClickListener(null);
    keyEView = null;
    keyFView.setOnClickListener(null);
    keyFView = null;
    keyGView.setOnClickListener(null);
    keyGView = null;
    keyHView.setOnClickListener(null);
    keyHView = null;
    keyIView.setOnClickListener(null);
    keyIView = null;
    keyJView.setOnClickListener(null);
    keyJView = null;
    keyKView.setOnClickListener(null);
    keyKView = null;
    keyLView.setOnClickListener(null);
    keyLView = null;
    keyMView.setOnClickListener(null);
    keyMView = null;
    keyNView.setOnClickListener(null);
    keyNView = null;
    keyOView.setOnClickListener(null);
    keyOView = null;
    keyPView.setOnClickListener(null);
    keyPView = null;
    keyQView.setOnClickListener(null);
    keyQView = null;
    keyRView.setOnClickListener(null);
    keyRView = null;
    keySView.setOnClickListener(null);
    keySView = null;
    keyTView.setOnClickListener(null);
    keyTView = null;
    keyUView.setOnClickListener(null);
    keyUView = null;
    keyVView.setOnClickListener(null);
    keyVView = null;
    keyWView.setOnClickListener(null);
    keyWView = null;
    keyXView.setOnClickListener(null);
    keyXView = null;
    keyYView.setOnClickListener(null);
    keyYView = null;
    keyZView.setOnClickListener(null);
    keyZView = null;
    changeLineOrientationView.setOnClickListener(null);
    changeLineOrientationView = null;
    nextWordView.setOnClickListener(null);
    nextWordView = null;
    // prevWordView is the last of the thirty-one stored views. Each one cleared here matches
    // exactly one assignment in the constructor.
    prevWordView.setOnClickListener(null);
    prevWordView = null;
  }
}
