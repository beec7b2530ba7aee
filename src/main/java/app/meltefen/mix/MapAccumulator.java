/*
 * BiConsumer whose kind picks the action: kind 0 stores one SimpleEntry's key and value into a
 * HashMap, and any other kind merges a second HashMap into the first.
 */
package app.meltefen.mix;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.function.BiConsumer;

public final class MapAccumulator implements BiConsumer {
   public final int kind;

   public MapAccumulator(int kind) {
      this.kind = kind;
   }

   @Override
   public final void accept(Object target, Object value) {
      switch(this.kind) {
         case 0:
            HashMap map = (HashMap)target;
            AbstractMap.SimpleEntry entry = (AbstractMap.SimpleEntry)value;
            // A repeated key replaces the earlier value.
            map.put((String)entry.getKey(), (String)entry.getValue());
            break;
         default:
            ((HashMap)target).putAll((HashMap)value);
      }
   }
}
