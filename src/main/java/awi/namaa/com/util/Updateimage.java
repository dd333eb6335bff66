/*
 * Declares a single no-argument callback method, updateimage, with no return value.
 */
package awi.namaa.com.util;

public interface Updateimage {

    public void updateimage();
}
