/*
 * Holds typed references to the views of the questionnaire_activity layout: an app bar with a
 * toolbar, a divider, a loading frame with its loading view, and a web view under a
 * ConstraintLayout root. Both inflate overloads end in bind, which looks up each required child by
 * id and builds the immutable holder. If any child is missing, bind throws, naming the first id in
 * its check order that was not found.
 */
package com.oplus.questionnaire.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garberex.appcompat.progressbar.COUILoadingView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.oplus.questionnaire.R;

import viewutils.ViewFinder;

public final class QuestionnaireActivityBinding {
  /**
   * Same object as rootLayout, because bind casts the passed root for both; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final View dividerLine;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final COUILoadingView loadingView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final COUIToolbar toolbar;

  @NonNull
  public final WebView webView;

  private QuestionnaireActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull View dividerLine, @NonNull FrameLayout loadingLayout,
      @NonNull COUILoadingView loadingView, @NonNull ConstraintLayout rootLayout,
      @NonNull COUIToolbar toolbar, @NonNull WebView webView) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.dividerLine = dividerLine;
    this.loadingLayout = loadingLayout;
    this.loadingView = loadingView;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuestionnaireActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a parent and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuestionnaireActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached so the parent only supplies layout params; attaching is done by
    // addView below, and a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.questionnaire_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuestionnaireActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the id it wanted;
    // success returns inside, so code after the block runs only on failure.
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

      id = R.id.loading_layout;
      FrameLayout loadingLayout = ViewFinder.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_view;
      COUILoadingView loadingView = ViewFinder.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // The root itself serves as rootLayout, taken by cast rather than lookup; a root that is not
      // a ConstraintLayout throws ClassCastException here, before the toolbar is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      COUIToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewFinder.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new QuestionnaireActivityBinding((ConstraintLayout) rootView, appbar, dividerLine,
          loadingLayout, loadingView, rootLayout, toolbar, webView);
    }
    // getResourceName returns the full package:type/entry form, so the message names the exact
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
