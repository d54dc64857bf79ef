/*
 * Wraps the item_eaten_chess_text layout: a ConstraintLayout root with one TextView, text_chess.
 * inflate creates the views and hands the root to bind, which looks up the text view by ID. If the
 * lookup fails, bind throws a NullPointerException whose message carries the resource name of the
 * missing ID.
 */
package com.solrevia.chinesechess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevia.chinesechess.R;

public final class ItemEatenChessTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textChess;

  private ItemEatenChessTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textChess) {
    this.rootView = rootView;
    this.textChess = textChess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEatenChessTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEatenChessTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false lets parent supply layout params without adding the view;
    // adding is done only on request below.
    View root = inflater.inflate(R.layout.item_eaten_chess_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEatenChessTextBinding bind(@NonNull View rootView) {
    int id;
    // A single lookup guards this block, so a break means text_chess is missing and id still holds
    // its value.
    missingId: {
      id = R.id.text_chess;
      TextView textChess = ViewBindings.findChildViewById(rootView, id);
      if (textChess == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout root is not a ConstraintLayout.
      return new ItemEatenChessTextBinding((ConstraintLayout) rootView, textChess);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
