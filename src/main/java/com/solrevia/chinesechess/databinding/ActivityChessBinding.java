/*
 * Connects the activity_chess layout to typed fields. These are a ChessView, two RecyclerViews
 * (eatenByMe and eatenByOpponent), and, for each of the mine and opponent sides, a chess image, a
 * head image, name and score TextViews, a score ProgressBar and a ProgressTimerView. inflate
 * creates the tree and passes its root to bind, which searches for all fifteen children by ID in a
 * fixed order and stops at the first one not found. The result holds only final references set
 * once by the private constructor, so callers read views from it after bind returns and must not
 * expect it to track later layout changes.
 */
package com.solrevia.chinesechess.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solrevia.chinesechess.R;
import com.solrevia.chinesechess.views.ChessView;
import com.solrevia.chinesechess.views.ProgressTimerView;

public final class ActivityChessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The board view is a custom class, so the layout must declare this exact type under the
   * chessView ID or the typed lookup in bind fails.
   */
  @NonNull
  public final ChessView chessView;

  /**
   * eatenByMe and eatenByOpponent are plain RecyclerViews; whatever adapter and layout manager
   * they use has to be set by the caller after binding.
   */
  @NonNull
  public final RecyclerView eatenByMe;

  @NonNull
  public final RecyclerView eatenByOpponent;

  @NonNull
  public final ImageView mineChessImg;

  @NonNull
  public final ImageView mineHeadImg;

  @NonNull
  public final TextView mineName;

  @NonNull
  public final TextView mineScore;

  /**
   * The score bars on both sides are standard ProgressBars, while the time bars below use the
   * custom ProgressTimerView.
   */
  @NonNull
  public final ProgressBar mineScoreProcess;

  @NonNull
  public final ProgressTimerView mineTimeProcess;

  @NonNull
  public final ImageView opponentChessImg;

  @NonNull
  public final ImageView opponentHeadImg;

  @NonNull
  public final TextView opponentName;

  @NonNull
  public final TextView opponentScore;

  @NonNull
  public final ProgressBar opponentScoreProcess;

  @NonNull
  public final ProgressTimerView opponentTimeProcess;

  /**
   * Private, so instances exist only through bind, which passes a non-null view for every
   * parameter.
   */
  private ActivityChessBinding(@NonNull ConstraintLayout rootView, @NonNull ChessView chessView,
      @NonNull RecyclerView eatenByMe, @NonNull RecyclerView eatenByOpponent,
      @NonNull ImageView mineChessImg, @NonNull ImageView mineHeadImg, @NonNull TextView mineName,
      @NonNull TextView mineScore, @NonNull ProgressBar mineScoreProcess,
      @NonNull ProgressTimerView mineTimeProcess, @NonNull ImageView opponentChessImg,
      @NonNull ImageView opponentHeadImg, @NonNull TextView opponentName,
      @NonNull TextView opponentScore, @NonNull ProgressBar opponentScoreProcess,
      @NonNull ProgressTimerView opponentTimeProcess) {
    this.rootView = rootView;
    this.chessView = chessView;
    this.eatenByMe = eatenByMe;
    this.eatenByOpponent = eatenByOpponent;
    this.mineChessImg = mineChessImg;
    this.mineHeadImg = mineHeadImg;
    this.mineName = mineName;
    this.mineScore = mineScore;
    this.mineScoreProcess = mineScoreProcess;
    this.mineTimeProcess = mineTimeProcess;
    this.opponentChessImg = opponentChessImg;
    this.opponentHeadImg = opponentHeadImg;
    this.opponentName = opponentName;
    this.opponentScore = opponentScore;
    this.opponentScoreProcess = opponentScoreProcess;
    this.opponentTimeProcess = opponentTimeProcess;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChessBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so layout attributes
    // on the root are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params but attaching waits for the next step, which calls addView
    // and therefore needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_chess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChessBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its ID to id before searching, so a break leaves id naming the first
    // missing view. For example, if only mineScore is absent, the six lookups before it succeed,
    // id stops at R.id.mineScore, and the remaining eight are never searched.
    missingId: {
      id = R.id.chessView;
      // findChildViewById is generic, so a view of the wrong class under this ID surfaces as a
      // ClassCastException at this assignment rather than as null.
      ChessView chessView = ViewBindings.findChildViewById(rootView, id);
      if (chessView == null) {
        break missingId;
      }

      id = R.id.eatenByMe;
      RecyclerView eatenByMe = ViewBindings.findChildViewById(rootView, id);
      if (eatenByMe == null) {
        break missingId;
      }

      id = R.id.eatenByOpponent;
      RecyclerView eatenByOpponent = ViewBindings.findChildViewById(rootView, id);
      if (eatenByOpponent == null) {
        break missingId;
      }

      id = R.id.mineChessImg;
      ImageView mineChessImg = ViewBindings.findChildViewById(rootView, id);
      if (mineChessImg == null) {
        break missingId;
      }

      id = R.id.mineHeadImg;
      ImageView mineHeadImg = ViewBindings.findChildViewById(rootView, id);
      if (mineHeadImg == null) {
        break missingId;
      }

      id = R.id.mineName;
      TextView mineName = ViewBindings.findChildViewById(rootView, id);
      if (mineName == null) {
        break missingId;
      }

      id = R.id.mineScore;
      TextView mineScore = ViewBindings.findChildViewById(rootView, id);
      if (mineScore == null) {
        break missingId;
      }

      id = R.id.mineScoreProcess;
      ProgressBar mineScoreProcess = ViewBindings.findChildViewById(rootView, id);
      if (mineScoreProcess == null) {
        break missingId;
      }

      id = R.id.mineTimeProcess;
      ProgressTimerView mineTimeProcess = ViewBindings.findChildViewById(rootView, id);
      if (mineTimeProcess == null) {
        break missingId;
      }

      id = R.id.opponentChessImg;
      ImageView opponentChessImg = ViewBindings.findChildViewById(rootView, id);
      if (opponentChessImg == null) {
        break missingId;
      }

      id = R.id.opponentHeadImg;
      ImageView opponentHeadImg = ViewBindings.findChildViewById(rootView, id);
      if (opponentHeadImg == null) {
        break missingId;
      }

      id = R.id.opponentName;
      TextView opponentName = ViewBindings.findChildViewById(rootView, id);
      if (opponentName == null) {
        break missingId;
      }

      id = R.id.opponentScore;
      TextView opponentScore = ViewBindings.findChildViewById(rootView, id);
      if (opponentScore == null) {
        break missingId;
      }

      id = R.id.opponentScoreProcess;
      ProgressBar opponentScoreProcess = ViewBindings.findChildViewById(rootView, id);
      if (opponentScoreProcess == null) {
        break missingId;
      }

      id = R.id.opponentTimeProcess;
      ProgressTimerView opponentTimeProcess = ViewBindings.findChildViewById(rootView, id);
      if (opponentTimeProcess == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null. Arguments must follow the
      // constructor's parameter order: several share a type (four TextViews, four ImageViews), so
      // a swap would still compile but bind the wrong widgets.
      return new ActivityChessBinding((ConstraintLayout) rootView, chessView, eatenByMe,
          eatenByOpponent, mineChessImg, mineHeadImg, mineName, mineScore, mineScoreProcess,
          mineTimeProcess, opponentChessImg, opponentHeadImg, opponentName, opponentScore,
          opponentScoreProcess, opponentTimeProcess);
    }
    // getResourceName turns the numeric ID into its package:type/name form so the message
    // identifies which layout child is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
