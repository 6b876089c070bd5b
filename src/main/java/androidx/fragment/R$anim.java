/*
 * Holds one constant integer resource identifier for an animation; the private constructor keeps
 * the class from being instantiated.
 */
package androidx.fragment;

public final class R$anim {
  public static final int fragment_fast_out_extra_slow_in = 2130772088;
  
  private R$anim() {}
}
