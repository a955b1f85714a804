/*
 * Shows a crossword completion dialog whose content is this LinearLayout. show inflates the layout
 * and wraps it in an AlertDialog. It then hands the dialog back to the view so the button can
 * dismiss it, tints everything from one base color, prints the elapsed time and narrows the
 * window. The view fields are bound in onFinishInflate, so they already exist when configure runs.
 */
package com.evtevia.editions.crosswords;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dralanor.coffeeshop.util.screen.DimenUtils;
import com.evtevia.editions.R;
import com.evtevia.editions.util.ColorHelper;
import com.evtevia.editions.util.PressOverlayHelper;

public class CrosswordVictoryDialog extends LinearLayout {

  @BindView(R.id.crossword_victory_circle)
  ImageView circle;

  @BindView(R.id.crossword_victory_button)
  Button button;

  @BindView(R.id.crossword_victory_message)
  TextView message;

  /**
   * Set by show; while it is null, for example when the view is inflated some other way, the
   * button click does nothing.
   */
  private AlertDialog dialog;


  public static AlertDialog show(final Context context, int color, int time) {

    // With a null parent, inflate returns the layout's root view, which must be a
    // CrosswordVictoryDialog for this cast to succeed.
    final CrosswordVictoryDialog victoryDialog = (CrosswordVictoryDialog) inflate(context, R.layout.dialog_crossword_victory, null);
    final AlertDialog alertDialog = new AlertDialog.Builder(context)
      .setView(victoryDialog)
      .show();

    victoryDialog.setDialog(alertDialog);
    victoryDialog.configure(color, time);

    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    // Copying the window's current attributes first means only the width changes below.
    params.copyFrom(alertDialog.getWindow().getAttributes());
    // Takes the smaller of 98% of the screen width and the dimen; for example, a 400px screen and
    // a 500px dimen give 392px.
    params.width = (int)Math.min(DimenUtils.getScreenWidth(context) * 0.98f, context.getResources().getDimensionPixelSize(R.dimen.crossword_dialog_content_width));
    alertDialog.getWindow().setAttributes(params);

    return alertDialog;
  }


  public CrosswordVictoryDialog(Context context) {
    super(context);
  }

  public CrosswordVictoryDialog(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CrosswordVictoryDialog(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public CrosswordVictoryDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
  }

  /**
   * Every tint comes from color through colorDarker: factor 0.8 for the circle background and the
   * button's first state, 0.6 for the thumbs-up icon and the button's second state, and the raw
   * color fills the background.
   */
  private void configure(int color, int time) {

    // Victory sign
    Drawable wrappedDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.crossword_victory_circle));
    // DrawableCompat.wrap returns a drawable that accepts setTint through the compat library
    // before the tint is applied.
    DrawableCompat.setTint(wrappedDrawable, ColorHelper.colorDarker(color, 0.8f));
    circle.setBackground(wrappedDrawable);

    // Congrats thumbs up
    wrappedDrawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.crossword_congrats));
    DrawableCompat.setTint(wrappedDrawable, ColorHelper.colorDarker(color, 0.6f));
    circle.setImageDrawable(wrappedDrawable);

    // OK button
    button.setBackground(PressOverlayHelper.createPressOverlayDrawable(ColorHelper.colorDarker(color, 0.8f), ColorHelper.colorDarker(color, 0.6f)));

    // Time
    message.setText(getContext().getString(R.string.crossword_victory_message, formatDuration(time)));

    setBackgroundColor(color);
  }

  /**
   * Takes time in milliseconds and appends " n unit" for each non-zero unit, choosing the singular
   * string when n is 1; for example, 3725000 gives sec 5, min 2 and hours 1, which yields "1 hour
   * 2 mins 5 secs" in the resource wording, and a value under 1000 yields an empty string.
   */
  private String formatDuration(int time) {
    Context context = getContext();
    int sec = (time / 1000) % 60;
    int min = (time / 60000) % 60;
    int hours = (time / 3600000) % 24;
    int days = (time / 86400000) % 24;

    StringBuilder stringBuilder = new StringBuilder();

    if(days > 0) {
      stringBuilder.append(" ").append(days).append(" ").append(
        context.getString(days == 1 ? R.string.date_latest_news_day_singular : R.string.date_latest_news_day_plurial));
    }

    if(hours > 0) {
      stringBuilder.append(" ").append(hours).append(" ").append(
        context.getString(hours == 1 ? R.string.date_latest_news_hour_singular : R.string.date_latest_news_hour_plurial));
    }

    if(min > 0) {
      stringBuilder.append(" ").append(min).append(" ").append(
        context.getString(min == 1 ? R.string.date_latest_news_min_singular : R.string.date_latest_news_min_plurial));
    }

    if(sec > 0) {
      stringBuilder.append(" ").append(sec).append(" ").append(
        context.getString(sec == 1 ? R.string.date_latest_news_second_singular : R.string.date_latest_news_second_plurial));
    }

    // Every part starts with a space, so removing the first character leaves single-space
    // separators; the length check keeps deleteCharAt from throwing when no unit was added.
    if(stringBuilder.length() > 0) {
      stringBuilder.deleteCharAt(0);
    }

    return stringBuilder.toString();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // Binding after inflation finishes guarantees the children exist, so configure can use circle,
    // button and message.
    ButterKnife.bind(this);
  }

  public void setDialog(AlertDialog dialog) {
    this.dialog = dialog;
  }

  @OnClick(R.id.crossword_victory_button)
  void onButtonClicked() {
    // The dialog is null unless show set it.
    if(null != this.dialog) {
      this.dialog.dismiss();
    }
  }
}
