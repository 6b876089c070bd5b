/*
 * Holds typed references to the five required child views of the questionnaire_card_layout layout,
 * whose root is a RelativeLayout. Both inflate overloads route into bind, which checks the
 * children in a fixed order and either returns the holder or throws naming the first missing id.
 */
package com.oplus.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.questionnaire.R;

import viewutils.ViewFinder;

public final class QuestionnaireCardLayoutBinding {
  /**
   * Returned by getRoot; the cast in bind requires the layout root to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RelativeLayout iconAndContentContainer;

  @NonNull
  public final TextView ignore;

  private QuestionnaireCardLayoutBinding(@NonNull RelativeLayout rootView, @NonNull TextView action,
      @NonNull TextView content, @NonNull ImageView icon,
      @NonNull RelativeLayout iconAndContentContainer, @NonNull TextView ignore) {
    this.rootView = rootView;
    this.action = action;
    this.content = content;
    this.icon = icon;
    this.iconAndContentContainer = iconAndContentContainer;
    this.ignore = ignore;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the card root carries no parent-derived layout params
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.questionnaire_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionnaireCardLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // On a missing view, control leaves this block with id set to that view; the checks run
    // action, content, icon, container, then ignore, so the earliest missing one in that order is
    // reported.
    missingId: {
      id = R.id.action;
      TextView action = ViewFinder.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewFinder.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewFinder.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // Unlike the root, this RelativeLayout is a child found by id, so it goes through the same
      // null check as the others.
      id = R.id.icon_and_content_container;
      RelativeLayout iconAndContentContainer = ViewFinder.findChildViewById(rootView, id);
      if (iconAndContentContainer == null) {
        break missingId;
      }

      id = R.id.ignore;
      TextView ignore = ViewFinder.findChildViewById(rootView, id);
      if (ignore == null) {
        break missingId;
      }

      // The root is cast only after all five lookups succeed; a root of another type throws
      // ClassCastException here instead of the missing-view error.
      return new QuestionnaireCardLayoutBinding((RelativeLayout) rootView, action, content, icon,
          iconAndContentContainer, ignore);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
