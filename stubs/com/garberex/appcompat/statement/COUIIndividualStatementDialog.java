// Stand-in for the vendor UI kit's COUIIndividualStatementDialog: a statement dialog whose confirm button
// works only while its agree check box is checked.
package com.garberex.appcompat.statement;

import android.content.Context;

import com.garberex.appcompat.checkbox.COUICheckBox;

public class COUIIndividualStatementDialog extends COUIUserStatementDialog {
    public COUIIndividualStatementDialog(Context context) {
        super(context);
    }

    /** The agree check box changed: the confirm button follows its state. */
    public static void b(COUIIndividualStatementDialog dialog, COUICheckBox checkBox, int state) {
        dialog.getBottomButton().setEnabled(state == COUICheckBox.SELECT_ALL);
    }
}
