/*
 * Mutable record of a package item: string attributes plus an ordered list of GroupEntry values.
 * All fields start empty. clone copies every string and rebuilds the group list from fresh
 * GroupEntry objects. equals, hashCode and toString cover every field in declared order, so adding
 * a field means updating the constructor and all four methods together.
 */
package app.meltefen.mix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class PackageItemFields {
   public String guid;
   public String version;
   public String standard;
   public String standardVersion;
   public String conformance;
   public String lang;
   /**
    * A single string here, not a list as in NewsItemFields, so clone shares it directly and
    * toString quotes it.
    */
   public String catalogHref;
   public String usageTerm;
   public String copyrightName;
   public String copyrightPhone;
   public String itemQcode;
   public String providerQcode;
   public String versionCreated;
   public String firstCreated;
   public String generator;
   public String profile;
   public String root;
   /**
    * Final, so clone adds to the copy's own list; equals compares the groups in order through
    * GroupEntry.equals.
    */
   public final ArrayList<GroupEntry> groups;

   /**
    * With every string at "" and no groups, two fresh items are equal, and equals meets no null
    * until a caller assigns one.
    */
   public PackageItemFields() {
      this.guid = "";
      this.version = "";
      this.standard = "";
      this.standardVersion = "";
      this.conformance = "";
      this.lang = "";
      this.catalogHref = "";
      this.usageTerm = "";
      this.copyrightName = "";
      this.copyrightPhone = "";
      this.itemQcode = "";
      this.providerQcode = "";
      this.versionCreated = "";
      this.firstCreated = "";
      this.generator = "";
      this.profile = "";
      this.root = "";
      this.groups = new ArrayList();
   }

   @Override
   public final PackageItemFields clone() {
      // The fresh instance brings its own empty groups list, which the loop below fills.
      PackageItemFields copy = new PackageItemFields();
      copy.guid = this.guid;
      copy.version = this.version;
      copy.standard = this.standard;
      copy.standardVersion = this.standardVersion;
      copy.conformance = this.conformance;
      copy.lang = this.lang;
      copy.catalogHref = this.catalogHref;
      copy.usageTerm = this.usageTerm;
      copy.copyrightName = this.copyrightName;
      copy.copyrightPhone = this.copyrightPhone;
      copy.itemQcode = this.itemQcode;
      copy.providerQcode = this.providerQcode;
      copy.versionCreated = this.versionCreated;
      copy.firstCreated = this.firstCreated;
      copy.generator = this.generator;
      copy.profile = this.profile;
      copy.root = this.root;
      // Each group is rebuilt field by field rather than through GroupEntry.clone, which returns
      // Object. The copy holds new GroupEntry objects with the same strings, so changing
      // copy.groups.get(0).id leaves this item's group untouched.
      Iterator iterator = this.groups.iterator();

      while(iterator.hasNext()) {
         GroupEntry group = (GroupEntry)iterator.next();
         GroupEntry groupCopy = new GroupEntry();
         groupCopy.id = group.id;
         groupCopy.role = group.role;
         groupCopy.residref = group.residref;
         copy.groups.add(groupCopy);
      }

      return copy;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof PackageItemFields)) {
         return false;
      } else {
         PackageItemFields item = (PackageItemFields)other;
         // Strings use String.equals and groups use ArrayList.equals, which needs the same size
         // and pairwise equal groups in the same order. A null field on this side throws
         // NullPointerException.
         return this.guid.equals(item.guid)
            && this.version.equals(item.version)
            && this.standard.equals(item.standard)
            && this.standardVersion.equals(item.standardVersion)
            && this.conformance.equals(item.conformance)
            && this.lang.equals(item.lang)
            && this.catalogHref.equals(item.catalogHref)
            && this.usageTerm.equals(item.usageTerm)
            && this.copyrightName.equals(item.copyrightName)
            && this.copyrightPhone.equals(item.copyrightPhone)
            && this.itemQcode.equals(item.itemQcode)
            && this.providerQcode.equals(item.providerQcode)
            && this.versionCreated.equals(item.versionCreated)
            && this.firstCreated.equals(item.firstCreated)
            && this.generator.equals(item.generator)
            && this.profile.equals(item.profile)
            && this.root.equals(item.root)
            && this.groups.equals(item.groups);
      }
   }

   @Override
   public final int hashCode() {
      // The locals only read fields. Every field that equals compares goes to Objects.hash in a
      // fixed order, so equal items hash alike.
      String guid = this.guid;
      String version = this.version;
      String standard = this.standard;
      String standardVersion = this.standardVersion;
      String conformance = this.conformance;
      String lang = this.lang;
      String catalogHref = this.catalogHref;
      String usageTerm = this.usageTerm;
      String copyrightName = this.copyrightName;
      String copyrightPhone = this.copyrightPhone;
      String itemQcode = this.itemQcode;
      String providerQcode = this.providerQcode;
      String versionCreated = this.versionCreated;
      String firstCreated = this.firstCreated;
      String generator = this.generator;
      return Objects.hash(
         guid,
         version,
         standard,
         standardVersion,
         conformance,
         lang,
         catalogHref,
         usageTerm,
         copyrightName,
         copyrightPhone,
         itemQcode,
         providerQcode,
         versionCreated,
         firstCreated,
         generator,
         this.profile,
         this.root,
         this.groups
      );
   }

   @Override
   public final String toString() {
      // Every string value appears in quotes after its label; groups print through
      // ArrayList.toString, e.g. groups=[Group{...}, Group{...}].
      StringBuilder builder = new StringBuilder("PackageItem{attr_guid='");
      builder.append(this.guid);
      builder.append("', attr_version='");
      builder.append(this.version);
      builder.append("', attr_standard='");
      builder.append(this.standard);
      builder.append("', attr_standardversion='");
      builder.append(this.standardVersion);
      builder.append("', attr_conformance='");
      builder.append(this.conformance);
      builder.append("', attr_lang='");
      builder.append(this.lang);
      builder.append("', attr_catalog_href='");
      builder.append(this.catalogHref);
      builder.append("', usageTerm='");
      builder.append(this.usageTerm);
      builder.append("', copyrightName='");
      builder.append(this.copyrightName);
      builder.append("', copyrightPhone='");
      builder.append(this.copyrightPhone);
      builder.append("', attr_item_qcode='");
      builder.append(this.itemQcode);
      builder.append("', attr_provider_qcode='");
      builder.append(this.providerQcode);
      builder.append("', versionCreated='");
      builder.append(this.versionCreated);
      builder.append("', firstCreated='");
      builder.append(this.firstCreated);
      builder.append("', generator='");
      builder.append(this.generator);
      builder.append("', profile='");
      builder.append(this.profile);
      builder.append("', attr_root='");
      builder.append(this.root);
      builder.append("', groups=");
      builder.append(this.groups);
      builder.append("}");
      return builder.toString();
   }
}
