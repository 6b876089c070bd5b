/*
 * Holds typed references to the questionnaire_h5_activity layout: an app bar with toolbar, a
 * divider, and a FrameLayout container under a LinearLayout root. Both inflate overloads call
 * bind, which looks up the four children by id and throws with the resource name of the first one
 * missing.
 */
package com.oplus.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.questionnaire.R;

import viewutils.ViewFinder;

public final class QuestionnaireH5ActivityBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final COUIToolbar toolbar;

  /**
   * Only this container is bound; the layout's required views include no web view itself.
   */
  @NonNull
  public final FrameLayout webViewContainer;

  private QuestionnaireH5ActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull View dividerLine, @NonNull COUIToolbar toolbar,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.dividerLine = dividerLine;
    this.toolbar = toolbar;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireH5ActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireH5ActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done explicitly by addView below, so a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.questionnaire_h5_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionnaireH5ActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // A break leaves id on the missing view; the order checked is appbar, divider, toolbar,
    // container.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewFinder.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.divider_line;
      View dividerLine = ViewFinder.findChildViewById(rootView, id);
      if (dividerLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      COUIToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.web_view_container;
      FrameLayout webViewContainer = ViewFinder.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups pass; another root type throws
      // ClassCastException here.
      return new QuestionnaireH5ActivityBinding((LinearLayout) rootView, appbar, dividerLine,
          toolbar, webViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
