/*
 * Wraps the dialog_ballview layout, whose root view is itself a BallView. Because of that, bind
 * does no child lookup: it casts the root and stores the same object as both the root and the
 * ballview field. inflate creates the view and can add it to a parent before binding.
 */
package com.solrevia.chinesechess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrevia.chinesechess.R;
import com.solrevia.chinesechess.views.loadingballs.BallView;

public final class DialogBallviewBinding implements ViewBinding {
  @NonNull
  private final BallView rootView;

  @NonNull
  public final BallView ballview;

  private DialogBallviewBinding(@NonNull BallView rootView, @NonNull BallView ballview) {
    this.rootView = rootView;
    this.ballview = ballview;
  }

  @Override
  @NonNull
  public BallView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBallviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBallviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; when attachToParent is true it must be non-null,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_ballview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBallviewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException for any root that is not a BallView.
    BallView ballview = (BallView) rootView;

    return new DialogBallviewBinding((BallView) rootView, ballview);
  }
}
