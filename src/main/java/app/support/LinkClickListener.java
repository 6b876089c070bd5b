/*
 * Serves two roles over the same three fields. As a click listener, owner is a
 * PrivacyPolicyDialogManager and a click reports position and link to it. As a Mapper, owner is a
 * ContentValues row that apply inserts into the table named by link, with position as the insert's
 * second argument. The fields must match the role used, or the casts throw ClassCastException.
 */
package app.support;

import android.content.ContentValues;

import com.garberex.appcompat.clickablespan.COUIClickableSpan;

import functional.Mapper;
import app.privacypolicy.PrivacyPolicyDialogManager;
import sqlsupport.SupportDatabase;

public final class LinkClickListener implements Mapper, COUIClickableSpan.SpannableStrClickListener {

     public final Object owner;

     public final int position;

     public LinkClickListener(Object owner, int position, String link) {
          this.owner = owner;
          this.position = position;
          this.link = link;
     }

     @Override
     public final void onClick() {
          PrivacyPolicyDialogManager privacyPolicyDialogManager = (PrivacyPolicyDialogManager) this.owner;
          int linkPosition = this.position;
          String linkText = this.link;
          zc.a_2.o(privacyPolicyDialogManager, "this$0");
          zc.a_2.o(linkText, "$link");
          privacyPolicyDialogManager.onClickLink(linkPosition, linkText);
     }

     @Override
     public final Object apply(Object input) {
          String table = this.link;
          return ((SupportDatabase) input).insert(table, this.position, (ContentValues) this.owner);
     }
     public final String link;
}
