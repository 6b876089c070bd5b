/*
 * Bundles four callbacks over two untyped fields, source and extra, whose real types depend on the
 * callback used. forEach passes a scheduler and a string to CloudIOScheduler, apply compiles and
 * runs an SqlStatement, get builds an error message from an agent bean and a context, and onClick
 * forwards a span's URL. Each method casts the fields without checks, so a task must be built with
 * the types its caller will use.
 */
package app.support;

import android.content.Context;
import android.net.Uri;
import android.text.style.URLSpan;

import com.garberex.appcompat.clickablespan.COUIClickableSpan;
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler;
import com.heytap.cloudkit.libsync.service.CloudDataType;

import agent.AgentBean;
import atomagent.AtomAgentProvider;
import app.config.Supplier2;
import app.context.ContextState;
import functional.Mapper;
import app.privacypolicy.PrivacyPolicyInfoFragment;
import sqlsupport.SupportDatabase;
import sqlsupport.SupportProgram;

public final class QueryTask implements Mapper, CloudDataType.CloudDataTypeAction, Supplier2,
          COUIClickableSpan.SpannableStrClickListener, ContextState.Callback {

     public final Object source;

     @Override
     public final void forEach(CloudDataType cloudDataType) {
          CloudIOScheduler.a((CloudIOScheduler) this.source, (String) this.extra, cloudDataType);
     }


     public final Object extra;

     public QueryTask(Object source, Object extra) {
          this.source = source;
          this.extra = extra;
     }


     /**
      * Compiles the statement's SQL against the input database and binds its arguments. It then
      * passes the program to the Mapper held in extra and returns whatever that Mapper returns.
      */
     @Override
     public final Object apply(Object input) {
          DelegatingOpenHelper.SqlStatement sqlStatement = (DelegatingOpenHelper.SqlStatement) this.source;
          Mapper mapper = (Mapper) this.extra;
          SupportProgram program = ((SupportDatabase) input).compileStatement(sqlStatement.sql);
          for (int argIndex = 0; argIndex < sqlStatement.args.size(); argIndex++) {
               Object value = sqlStatement.args.get(argIndex);
               // SQL parameters are numbered from 1, so list element 0 binds to parameter 1.
               int bindIndex = argIndex + 1;
               if (value == null) {
                    program.bindNull(bindIndex);
               } else if (value instanceof Long) {
                    program.bindLong(bindIndex, ((Long) value).longValue());
               } else if (value instanceof Double) {
                    program.bindDouble(bindIndex, ((Double) value).doubleValue());
               } else if (value instanceof String) {
                    program.bindString(bindIndex, (String) value);
               } else if (value instanceof byte[]) {
                    program.bindBlob(bindIndex, (byte[]) value);
               }
          }
          return mapper.apply(program);
     }

     @Override
     public final Object get() {
          AgentBean agentBean = (AgentBean) this.source;
          Context context = (Context) this.extra;
          Uri uri = AtomAgentProvider.contentUri;
          // A null bean or context shows up in the message as the text null.
          return "AtomAgent add Task error -- bean or context is null--" + agentBean + "," + context;
     }

     /**
      * Does nothing when source is null. Otherwise it passes the span's URL to source.
      */
     @Override
     public final void onClick() {
          nm.l_2 listener = (nm.l_2) this.source;
          URLSpan urlSpan = (URLSpan) this.extra;
          PrivacyPolicyInfoFragment.Companion companion = PrivacyPolicyInfoFragment.Companion;
          if (listener != null) {
               String url = urlSpan.getURL();
               zc.a_2.n(url, "it.url");
               listener.invoke(url);
          }
     }
}
