/*
 * Integer ids for binding variables; only id 0, _all, has a name in the mappers' lookups.
 */
package com.renlano.imageload;

public class BR {
  public static final int _all = 0;

  public static final int editViewModel = 1;

  public static final int itemRecord = 2;

  public static final int recordControlOnClickListener = 3;

  public static final int viewModel = 4;
}
