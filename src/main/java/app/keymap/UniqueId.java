/*
 * Wraps a long id. The nextId field is a shared atomic counter that starts at zero.
 */
package app.keymap;

import java.util.concurrent.atomic.AtomicLong;

public final class UniqueId {
   public static final AtomicLong nextId = new AtomicLong(0L);
   public final long id;

   public UniqueId(long id) {
      this.id = id;
   }
}
