/*
 * Holds one mutable boolean inside an object, so several pieces of code can share it and update
 * it.
 */
package app.keymap;

public final class BoolFlag {
   public boolean flag;
}
