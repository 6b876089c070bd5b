package com.renlano.imageload;

public final class R {
  private R() {
  }
}
