/*
 * Lets a caller reach the SupportOpenHelper that a wrapper forwards to.
 */
package app.support;

import sqlsupport.SupportOpenHelper;

public interface DelegateHolder {
    SupportOpenHelper getDelegate();
}
