/*
 * Supplier whose kind picks a fresh object for each call: kind 0 an empty HashMap, kind 1 an
 * 8192-byte array, and any other kind an 8192-char array.
 */
package app.meltefen.mix;

import java.util.HashMap;
import java.util.function.Supplier;

public final class MapSupplier implements Supplier {
   public final int kind;

   public MapSupplier(int kind) {
      this.kind = kind;
   }

   @Override
   public final Object get() {
      switch(this.kind) {
         case 0:
            return new HashMap();
         case 1:
            return new byte[8192];
         default:
            return new char[8192];
      }
   }
}
