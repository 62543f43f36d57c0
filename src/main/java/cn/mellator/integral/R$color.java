/*
 * Holds one integer constant, selector_tab_item, in a non-instantiable class.
 */
package cn.mellator.integral;

public final class R$color {
	private R$color() {  
    }
   public static int selector_tab_item=2131034390;
}
