/*
 * Wraps the item_eaten_chess_img layout: a ConstraintLayout root holding one ImageView with the
 * img_chess ID. inflate creates the tree, optionally under a parent, and passes its root to bind.
 * bind returns the pair of views, or throws a NullPointerException naming img_chess when that
 * child is absent.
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

public final class ItemEatenChessImgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgChess;

  private ItemEatenChessImgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgChess) {
    this.rootView = rootView;
    this.imgChess = imgChess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEatenChessImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEatenChessImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false the inflated root stays detached and only borrows layout params
    // from parent, which may then be null.
    View root = inflater.inflate(R.layout.item_eaten_chess_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEatenChessImgBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so leaving this block always means img_chess was not found, and id
    // still holds that ID for the message.
    missingId: {
      id = R.id.img_chess;
      ImageView imgChess = ViewBindings.findChildViewById(rootView, id);
      if (imgChess == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout causes a ClassCastException here.
      return new ItemEatenChessImgBinding((ConstraintLayout) rootView, imgChess);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
