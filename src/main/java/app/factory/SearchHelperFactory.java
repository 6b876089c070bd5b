/*
 * BaseHelperFactory subclass that supplies two dialogs. createPrimaryHelper returns a new
 * MessageDialog and createSecondaryHelper a new MessageRunningDialog for the given context, with a
 * fresh instance on each call.
 */
package app.factory;

import android.content.Context;

import app.dialog3.MessageDialog;
import dialog.MessageRunningDialog;

import helper.BaseHelperFactory;

import sau.update.RunningDialog;
import sau.update.UpdateDialog;

public final class SearchHelperFactory extends BaseHelperFactory {
    public SearchHelperFactory(FactoryConfig factoryConfig) {
        super(factoryConfig);
    }

    /**
     * Passes context and type straight to the base config and adds nothing of its own.
     */
    public static final class FactoryConfig extends BaseHelperFactory.Config {
        public FactoryConfig(Context context, int type) {
            super(context, type);
        }
    }

    @Override
    public final UpdateDialog createPrimaryHelper(Context context) {
        return new MessageDialog(context);
    }

    @Override
    public final RunningDialog createSecondaryHelper(Context context) {
        return new MessageRunningDialog(context);
    }
}
