/*
 * Mutable value pairing a role string with an array of names; copy, equality, hashing and text
 * form all cover both fields.
 */
package app.meltefen.mix;

import java.util.Arrays;
import java.util.Objects;

public final class ContributorEntry {
   public String role = "cpprole:undefined";
   public String[] names = new String[]{"", ""};

   @Override
   public final ContributorEntry clone() {
      ContributorEntry copy = new ContributorEntry();
      copy.role = this.role;
      // Cloning the array gives the copy its own slots, so assigning names[0] on one entry does
      // not change the other.
      copy.names = (String[])this.names.clone();
      return copy;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ContributorEntry)) {
         return false;
      } else {
         ContributorEntry contributor = (ContributorEntry)other;
         return this.role.equals(contributor.role) && Arrays.equals(this.names, contributor.names);
      }
   }

   @Override
   public final int hashCode() {
      // Objects.hash(role) equals 31 + role.hashCode(), so equal entries hash alike; a null role
      // makes equals throw NullPointerException.
      return Objects.hash(this.role) * 31 + Arrays.hashCode(this.names);
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder("Contributor{attr_role='");
      builder.append(this.role);
      builder.append("', name=");
      builder.append(Arrays.toString(this.names));
      builder.append("}");
      return builder.toString();
   }
}
