/*
 * Fixed integer ids, one per bound variable name, with _all at 0 and the rest numbered from 1
 * alphabetically.
 */
package com.renlano.common.card;

public class BR {
  public static final int _all = 0;

  public static final int editViewModel = 1;

  public static final int itemRecord = 2;

  public static final int recordControlOnClickListener = 3;

  public static final int viewModel = 4;
}
