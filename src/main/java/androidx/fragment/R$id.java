/*
 * Holds three constant integer identifiers for id resources, read as static fields; the private
 * constructor blocks any instantiation.
 */
package androidx.fragment;

public final class R$id {
  public static final int fragment_container_view_tag = 2131296745;
  
  public static final int special_effects_controller_view_tag = 2131297310;
  
  public static final int visible_removing_fragment_view_tag = 2131297595;
  
  private R$id() {}
}
