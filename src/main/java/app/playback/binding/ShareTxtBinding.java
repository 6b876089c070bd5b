/*
 * Holds the views of the share-with-text screen as fields, read from a root that is already
 * inflated. Unlike the other bindings it has no inflate method and checks nothing: bind takes each
 * view with findViewById and passes it straight to the constructor.
 */
package app.playback.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.renlano.playback.R;

/**
 * View binding of fragment_share_with_txt: the transcript list with its loading view, the layout
 * with paragraphs and the one without, and the header texts of the latter.
 */
public final class ShareTxtBinding implements ViewBinding {
   private final LinearLayout rootView;
   public final View contentList;
   public final View loadingView;
   public final View dataLayout;
   public final View noDataLayout;
   public final TextView tvTitle;
   public final TextView tvInfo;
   public final TextView tvDate;
   public final TextView tvSize;

   private ShareTxtBinding(LinearLayout rootView, View contentList, View loadingView, View dataLayout,
         View noDataLayout, TextView tvTitle, TextView tvInfo, TextView tvDate, TextView tvSize) {
      this.rootView = rootView;
      this.contentList = contentList;
      this.loadingView = loadingView;
      this.dataLayout = dataLayout;
      this.noDataLayout = noDataLayout;
      this.tvTitle = tvTitle;
      this.tvInfo = tvInfo;
      this.tvDate = tvDate;
      this.tvSize = tvSize;
   }

   @Override
   public LinearLayout getRoot() {
      return rootView;
   }

   /**
    * Each lookup searches the whole subtree and returns the first match, so these ids must be
    * unique within it for the intended view to be found.
    */
   public static ShareTxtBinding bind(View rootView) {
      // A view missing from the layout leaves its field null rather than throwing, so any field
      // may be null. The root must be a LinearLayout or the cast throws.
      return new ShareTxtBinding((LinearLayout) rootView,
            rootView.findViewById(R.id.content_list),
            rootView.findViewById(R.id.loading_view),
            rootView.findViewById(R.id.data_layout),
            rootView.findViewById(R.id.no_data_layout),
            rootView.findViewById(R.id.tv_title),
            rootView.findViewById(R.id.tv_info),
            rootView.findViewById(R.id.tv_date),
            rootView.findViewById(R.id.tv_size));
   }
}
