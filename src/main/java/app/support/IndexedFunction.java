/*
 * Packs several unrelated callbacks into one class, with the final index field choosing the
 * behaviour. apply runs a database or statement call, get returns a fixed message string, and
 * onRename forwards a mark rename. The shared instances INDEX_0 to INDEX_18 carry the indexes 0 to
 * 18.
 */
package app.support;

import android.text.TextUtils;

import com.renlano.common.databean.markdata.MarkDataBean;
import com.renlano.record.RecorderActivity;

import java.util.HashMap;

import config.ConfigStore;
import app.config.Supplier2;
import functional.Mapper;
import loader.Loader;
import app.markList.MarkListAdapter;
import pipeline.Pipeline;
import app.recorder.api.RecorderFacade;
import sqlsupport.SupportDatabase;
import sqlsupport.SupportStatement;
import trackconfig.ConfigLoader;
import trackconfig.TrackSettings;
import tracking.TrackDispatcher;
import app.track3.TrackWorkerThread;

public final class IndexedFunction implements Mapper, Pipeline.Stage, Loader.Source, Supplier2, MarkListAdapter.RenameListener {

     public final int index;
     public static final IndexedFunction INDEX_0 = new IndexedFunction(0);
     public static final IndexedFunction INDEX_1 = new IndexedFunction(1);
     public static final IndexedFunction INDEX_2 = new IndexedFunction(2);
     public static final IndexedFunction INDEX_3 = new IndexedFunction(3);
     public static final IndexedFunction INDEX_4 = new IndexedFunction(4);
     public static final IndexedFunction INDEX_5 = new IndexedFunction(5);
     public static final IndexedFunction INDEX_6 = new IndexedFunction(6);
     public static final IndexedFunction INDEX_7 = new IndexedFunction(7);
     public static final IndexedFunction INDEX_8 = new IndexedFunction(8);
     public static final IndexedFunction INDEX_9 = new IndexedFunction(9);
     public static final IndexedFunction INDEX_10 = new IndexedFunction(10);
     public static final IndexedFunction INDEX_11 = new IndexedFunction(11);
     public static final IndexedFunction INDEX_12 = new IndexedFunction(12);
     public static final IndexedFunction INDEX_13 = new IndexedFunction(13);
     public static final IndexedFunction INDEX_14 = new IndexedFunction(14);
     public static final IndexedFunction INDEX_15 = new IndexedFunction(15);
     public static final IndexedFunction INDEX_16 = new IndexedFunction(16);
     public static final IndexedFunction INDEX_17 = new IndexedFunction(17);
     public static final IndexedFunction INDEX_18 = new IndexedFunction(18);

     public IndexedFunction(int index) {
          this.index = index;
     }



     /**
      * Indexes 0 to 4 cast input to SupportDatabase, while 5 and any index not matched below cast
      * it to SupportStatement. Passing the other type throws ClassCastException. Index 3 returns
      * null, and every index except 0 to 5, including 6 and above, falls through to queryResult.
      */
     @Override
     public final Object apply(Object input) {
          switch (this.index) {
              case 0: {
                   return ((SupportDatabase) input).queryInfo();
              }
              case 1: {
                   return ((SupportDatabase) input).queryStatus();
              }
              case 2: {
                   return ((SupportDatabase) input).querySetting();
              }
              case 3: {
                   SupportDatabase database = (SupportDatabase) input;
                   return null;
              }
              case 4: {
                   return ((SupportDatabase) input).getPath();
              }
              case 5: {
                   // The int row count is boxed to an Integer, because apply returns Object.
                   return ((SupportStatement) input).executeUpdateDelete();
              }
          }
          return ((SupportStatement) input).queryResult();
     }


      /**
       * Does nothing unless both the new name and the mark's show time are non-empty.
       * TextUtils.isEmpty treats null as empty, so a null name or time is skipped as well.
       * Otherwise it renames through RecorderFacade, passing the new name and the result of a call
       * that takes the facade's mark data and this bean.
       */
      @Override
      public final void onRename(MarkDataBean markDataBean, String newName) {
          int flag = RecorderActivity.FLAG;
          if (!TextUtils.isEmpty(newName) && !TextUtils.isEmpty(markDataBean.getShowTime())) {
               RecorderFacade.renameMark(newName, bm.r_2.J0(RecorderFacade.getMarkData(), markDataBean));
          }
     }

     /**
      * Maps index to a fixed text. Indexes 9 to 16 each return their own message, and any other
      * index, including 0 to 8, 17 and 18, gets the final message. For example, INDEX_12.get()
      * returns the content-provider message.
      */
     @Override
     public final Object get() {
          switch (this.index) {
              case 9: {
                   HashMap cache = ConfigLoader.cache;
                   return "createDefaultConfig PackageManager.NameNotFoundException.";
              }
              case 10: {
                   TrackDispatcher dispatcher = TrackSettings.dispatcher;
                   return "AppCode is empty.";
              }
              case 11: {
                   return "appId is empty";
              }
              case 12: {
                   return "not support content provider";
              }
              case 13: {
                   return "get resolver failed.";
              }
              case 14: {
                   return "get provider client failed.";
              }
              case 15: {
                   return "context is empty.";
              }
              case 16: {
                   int state = TrackWorkerThread.STATE;
                   return "onLooperPrepared, but looper is null";
              }
          }
          HashMap entries = ConfigStore.entries;
          return "AppCode not set. please read the document of OplusTrack SDK.";
     }
}
