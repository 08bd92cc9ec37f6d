/*
 * Ties one int modifier to an array of LongPair entries. The array is stored as given, without
 * being copied.
 */
package app.keymap;

public final class ModifierMapping {
   public final int modifier;
   public final LongPair[] entries;

   public ModifierMapping(int modifier, LongPair[] entries) {
      this.modifier = modifier;
      this.entries = entries;
   }
}
