/*
 * Holds one integer constant, ic_launcher, in a non-instantiable class.
 */
package cn.mellator.integral;

public final class R$mipmap {
	private R$mipmap() {  
    }
   public static int ic_launcher=2131558400;
}
