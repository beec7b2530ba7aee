/*
 * Mutable record of a news item: string attributes, a list of catalog hrefs and a list of
 * RemoteContentEntry values. Every field starts empty, so equals and hashCode can call into each
 * field without null checks as long as callers never assign null. clone deep-copies both lists.
 * equals, hashCode and toString each walk every field in declared order, so adding a field means
 * changing the constructor and all four methods together.
 */
package app.meltefen.mix;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class NewsItemFields {
   public String guid;
   public String version;
   public String standard;
   public String standardVersion;
   public String conformance;
   public String lang;
   /**
    * Unlike the single catalogHref string in PackageItemFields, this holds several hrefs, and
    * their order matters to equals.
    */
   public ArrayList<String> catalogHref;
   public String itemQcode;
   public String providerQcode;
   public String versionCreated;
   public String firstCreated;
   public String roleName;
   public String deliverableOfResidref;
   public String latitude;
   public String longitude;
   public String role;
   public String type;
   public String contentMetaName;
   /**
    * Final, so clone fills the copy's own list rather than assigning one, and callers add entries
    * instead of replacing the list.
    */
   public final ArrayList<RemoteContentEntry> remoteContents;

   /**
    * Every string starts as "" and both lists start empty, so a fresh item equals any other fresh
    * item.
    */
   public NewsItemFields() {
      this.guid = "";
      this.version = "";
      this.standard = "";
      this.standardVersion = "";
      this.conformance = "";
      this.lang = "";
      this.catalogHref = new ArrayList();
      this.itemQcode = "";
      this.providerQcode = "";
      this.versionCreated = "";
      this.firstCreated = "";
      this.roleName = "";
      this.deliverableOfResidref = "";
      this.latitude = "";
      this.longitude = "";
      this.role = "";
      this.type = "";
      this.contentMetaName = "";
      this.remoteContents = new ArrayList();
   }

   @Override
   public final NewsItemFields clone() {
      NewsItemFields copy = new NewsItemFields();
      copy.guid = this.guid;
      copy.version = this.version;
      copy.standard = this.standard;
      copy.standardVersion = this.standardVersion;
      copy.conformance = this.conformance;
      copy.lang = this.lang;
      // A new list with the same elements, so adding or removing hrefs on the copy leaves this
      // item's list unchanged; sharing the String elements is harmless because strings are
      // immutable.
      copy.catalogHref = new ArrayList(this.catalogHref);
      copy.itemQcode = this.itemQcode;
      copy.providerQcode = this.providerQcode;
      copy.versionCreated = this.versionCreated;
      copy.firstCreated = this.firstCreated;
      copy.roleName = this.roleName;
      copy.deliverableOfResidref = this.deliverableOfResidref;
      copy.latitude = this.latitude;
      copy.longitude = this.longitude;
      copy.role = this.role;
      copy.type = this.type;
      copy.contentMetaName = this.contentMetaName;
      // Each RemoteContentEntry is cloned in order, so editing a field of a copied entry does not
      // touch the original, and the copy still equals this item.
      Iterator iterator = this.remoteContents.iterator();

      while(iterator.hasNext()) {
         copy.remoteContents.add(((RemoteContentEntry)iterator.next()).clone());
      }

      return copy;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof NewsItemFields)) {
         return false;
      } else {
         NewsItemFields item = (NewsItemFields)other;
         // Strings use String.equals and the lists use ArrayList.equals, which needs the same size
         // and pairwise equal elements in the same order; two items whose remote contents differ
         // only in order are unequal. A null field on this side throws NullPointerException.
         return this.guid.equals(item.guid)
            && this.version.equals(item.version)
            && this.standard.equals(item.standard)
            && this.standardVersion.equals(item.standardVersion)
            && this.conformance.equals(item.conformance)
            && this.lang.equals(item.lang)
            && this.catalogHref.equals(item.catalogHref)
            && this.itemQcode.equals(item.itemQcode)
            && this.providerQcode.equals(item.providerQcode)
            && this.versionCreated.equals(item.versionCreated)
            && this.firstCreated.equals(item.firstCreated)
            && this.roleName.equals(item.roleName)
            && this.deliverableOfResidref.equals(item.deliverableOfResidref)
            && this.latitude.equals(item.latitude)
            && this.longitude.equals(item.longitude)
            && this.role.equals(item.role)
            && this.type.equals(item.type)
            && this.contentMetaName.equals(item.contentMetaName)
            && this.remoteContents.equals(item.remoteContents);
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
      ArrayList catalogHref = this.catalogHref;
      String itemQcode = this.itemQcode;
      String providerQcode = this.providerQcode;
      String versionCreated = this.versionCreated;
      String firstCreated = this.firstCreated;
      String roleName = this.roleName;
      return Objects.hash(
         guid,
         version,
         standard,
         standardVersion,
         conformance,
         lang,
         catalogHref,
         itemQcode,
         providerQcode,
         versionCreated,
         firstCreated,
         roleName,
         this.deliverableOfResidref,
         this.latitude,
         this.longitude,
         this.role,
         this.type,
         this.contentMetaName,
         this.remoteContents
      );
   }

   @Override
   public final String toString() {
      // Most values appear in single quotes after their label. catalogHref and remoteContents are
      // unquoted and print through the list toString, e.g. attr_catalog_href=[a, b], and each
      // entry prints as RemoteContent{...}.
      StringBuilder builder = new StringBuilder("NewsItem{attr_guid='");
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
      builder.append("', attr_catalog_href=");
      builder.append(this.catalogHref);
      builder.append(", attr_item_qcode='");
      builder.append(this.itemQcode);
      builder.append("', attr_provider_qcode='");
      builder.append(this.providerQcode);
      builder.append("', versionCreated='");
      builder.append(this.versionCreated);
      builder.append("', firstCreated='");
      builder.append(this.firstCreated);
      builder.append("', roleName='");
      builder.append(this.roleName);
      builder.append("', attr_deliverable_of_residref='");
      builder.append(this.deliverableOfResidref);
      builder.append("', attr_latitude='");
      builder.append(this.latitude);
      builder.append("', attr_longitude='");
      builder.append(this.longitude);
      builder.append("', attr_role='");
      builder.append(this.role);
      builder.append("', attr_type='");
      builder.append(this.type);
      builder.append("', contentMetaName='");
      builder.append(this.contentMetaName);
      builder.append("', remoteContents=");
      builder.append(this.remoteContents);
      builder.append("}");
      return builder.toString();
   }
}
