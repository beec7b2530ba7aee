/*
 * Mutable triple of id, role and residref strings, with value-based copy, equality, hashing and
 * text form.
 */
package app.meltefen.mix;

import app.storage.AppPaths;

import java.util.Objects;

public final class GroupEntry {
   public String id;
   public String role;
   public String residref;

   public GroupEntry() {
      // All three start as empty strings, so equals meets no null unless a caller assigns one.
      this.id = this.role = this.residref = "";
   }

   @Override
   public final Object clone() {
      GroupEntry copy = new GroupEntry();
      copy.id = this.id;
      copy.role = this.role;
      copy.residref = this.residref;
      return copy;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else {
         Class otherClass = other.getClass();
         // Exact class match; because the class is final, this accepts the same objects an
         // instanceof test would.
         if (GroupEntry.class != otherClass) {
            return false;
         } else {
            GroupEntry group = (GroupEntry)other;
            return this.id.equals(group.id) && this.role.equals(group.role) && this.residref.equals(group.residref);
         }
      }
   }

   @Override
   public final int hashCode() {
      return Objects.hash(this.id, this.role, this.residref);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Group{attr_id='");
      builder.append(this.id);
      builder.append("', attr_role='");
      builder.append(this.role);
      builder.append("', attr_residref='");
      return AppPaths.appendToString(builder, this.residref, "'}");
   }
}
