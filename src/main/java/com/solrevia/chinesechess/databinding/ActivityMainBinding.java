/*
 * Connects the activity_main layout to typed fields: a BallView, two AppCompatButtons
 * (buttonShowAd and buttonStart), two ImageViews and two TextViews under a ConstraintLayout root.
 * inflate creates the tree and passes its root to bind, which looks up the seven children by ID in
 * order and builds the holder only when every one is found. Unlike the dialog binding, the
 * BallView here is a child located by ID, not the root itself.
 */
package com.solrevia.chinesechess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevia.chinesechess.R;
import com.solrevia.chinesechess.views.loadingballs.BallView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This BallView is one child among several, so it is found by searching the tree for its ID.
   */
  @NonNull
  public final BallView ballview;

  @NonNull
  public final AppCompatButton buttonShowAd;

  @NonNull
  public final AppCompatButton buttonStart;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imgHead;

  @NonNull
  public final TextView textName;

  @NonNull
  public final TextView textScore;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull BallView ballview,
      @NonNull AppCompatButton buttonShowAd, @NonNull AppCompatButton buttonStart,
      @NonNull ImageView imageView2, @NonNull ImageView imgHead, @NonNull TextView textName,
      @NonNull TextView textScore) {
    this.rootView = rootView;
    this.ballview = ballview;
    this.buttonShowAd = buttonShowAd;
    this.buttonStart = buttonStart;
    this.imageView2 = imageView2;
    this.imgHead = imgHead;
    this.textName = textName;
    this.textScore = textScore;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater create fitting layout params; the view is
    // added only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before every search, so after a break it names the first absent child. For
    // example, a layout without textScore passes six lookups and reports R.id.textScore.
    missingId: {
      id = R.id.ballview;
      BallView ballview = ViewBindings.findChildViewById(rootView, id);
      if (ballview == null) {
        break missingId;
      }

      id = R.id.buttonShowAd;
      AppCompatButton buttonShowAd = ViewBindings.findChildViewById(rootView, id);
      if (buttonShowAd == null) {
        break missingId;
      }

      id = R.id.buttonStart;
      AppCompatButton buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // This ID is snake case while its field is imgHead; the other IDs here already match their
      // field names.
      id = R.id.img_head;
      ImageView imgHead = ViewBindings.findChildViewById(rootView, id);
      if (imgHead == null) {
        break missingId;
      }

      id = R.id.textName;
      TextView textName = ViewBindings.findChildViewById(rootView, id);
      if (textName == null) {
        break missingId;
      }

      id = R.id.textScore;
      TextView textScore = ViewBindings.findChildViewById(rootView, id);
      if (textScore == null) {
        break missingId;
      }

      // Argument order must match the constructor: both buttons share a type, as do the two images
      // and the two texts, so swapping them would compile silently.
      return new ActivityMainBinding((ConstraintLayout) rootView, ballview, buttonShowAd,
          buttonStart, imageView2, imgHead, textName, textScore);
    }
    // The resource name makes the exception say which child of activity_main is missing instead of
    // reporting a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
