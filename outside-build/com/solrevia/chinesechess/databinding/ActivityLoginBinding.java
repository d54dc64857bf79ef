/*
 * Connects the activity_login layout to typed view references. inflate builds the tree from the
 * layout and passes its root to bind, which finds the three ImageViews by ID under a
 * ConstraintLayout root and stores them with that root in final fields. Every lookup must succeed:
 * the first missing ID ends the search with a NullPointerException naming that resource, so
 * dropping or renaming one of these IDs in the layout fails at bind time.
 */
package com.solrevia.chinesechess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevia.chinesechess.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView buttonGoogleSignIn;

  @NonNull
  public final ImageView buttonWechatSignIn;

  @NonNull
  public final ImageView imageView;

  private ActivityLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView buttonGoogleSignIn, @NonNull ImageView buttonWechatSignIn,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.buttonGoogleSignIn = buttonGoogleSignIn;
    this.buttonWechatSignIn = buttonWechatSignIn;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching
    // happens in the next step, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it holding the first ID not found, for
    // example R.id.button_wechat_sign_in when only the Google button exists.
    missingId: {
      id = R.id.button_google_sign_in;
      ImageView buttonGoogleSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogleSignIn == null) {
        break missingId;
      }

      id = R.id.button_wechat_sign_in;
      ImageView buttonWechatSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonWechatSignIn == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityLoginBinding((ConstraintLayout) rootView, buttonGoogleSignIn,
          buttonWechatSignIn, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
