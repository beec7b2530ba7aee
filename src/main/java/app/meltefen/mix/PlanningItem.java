/*
 * Holds one planning item's metadata as mutable string fields, plus exactly two contributor
 * entries. Subject, language and genre codes start with fixed defaults, and every other string
 * starts empty. clone copies every string and fills both contributor slots with clones of the
 * source's entries. equals and hashCode use the same 22 fields, so items that compare equal hash
 * alike. toString writes each field with a label for logging.
 */
package app.meltefen.mix;

import app.storage.AppPaths;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public final class PlanningItem {
    public String attrGuid = "";
    public String attrVersion = "";
    public String attrStandard = "";
    public String attrStandardVersion = "";
    public String attrConformance = "";
    public String attrLang = "";
    public String attrCatalogHref = "";
    public String attrItemQcode = "";
    public String attrProviderQcode = "";
    public String versionCreated = "";
    public String firstCreated = "";
    public String creatorName = "";

    /**
     * Arrays.asList gives a fixed-size list, so set works but add and remove throw
     * UnsupportedOperationException. The list always holds exactly two entries, and clone and
     * equals rely on that.
     */
    public final List<ContributorEntry> contributors = Arrays.asList(new ContributorEntry(), new ContributorEntry());

    public String headline = "";
    public String description = "";
    public String keyword = "";
    public String attrSubjectQcode = "medtop:00000000";
    public String subjectName = "";
    public String attrLanguageTag = "en-GB";
    public String assignedTo = "";
    public String attrGenreQcode = "prodgenre:undefined";
    public String attrDeliveryItemResidref = "";

    @Override // java.lang.Object
    public final PlanningItem clone() {
        // The new item starts with its own defaults and fresh contributors, and each is then
        // overwritten from this item.
        PlanningItem planningItem = new PlanningItem();
        planningItem.attrGuid = this.attrGuid;
        planningItem.attrVersion = this.attrVersion;
        planningItem.attrStandard = this.attrStandard;
        planningItem.attrStandardVersion = this.attrStandardVersion;
        planningItem.attrConformance = this.attrConformance;
        planningItem.attrLang = this.attrLang;
        planningItem.attrCatalogHref = this.attrCatalogHref;
        planningItem.attrItemQcode = this.attrItemQcode;
        planningItem.attrProviderQcode = this.attrProviderQcode;
        planningItem.versionCreated = this.versionCreated;
        planningItem.firstCreated = this.firstCreated;
        // Only indexes 0 and 1 are cloned, which matches the two-entry list. set replaces the
        // fresh entries of the new item in place.
        ContributorEntry contributorEntry = this.contributors.get(0).clone();
        planningItem.contributors.set(0, contributorEntry);
        ContributorEntry contributorEntry2 = this.contributors.get(1).clone();
        planningItem.contributors.set(1, contributorEntry2);
        planningItem.creatorName = this.creatorName;
        planningItem.headline = this.headline;
        planningItem.description = this.description;
        planningItem.keyword = this.keyword;
        planningItem.attrSubjectQcode = this.attrSubjectQcode;
        planningItem.subjectName = this.subjectName;
        planningItem.attrLanguageTag = this.attrLanguageTag;
        planningItem.assignedTo = this.assignedTo;
        planningItem.attrGenreQcode = this.attrGenreQcode;
        planningItem.attrDeliveryItemResidref = this.attrDeliveryItemResidref;
        return planningItem;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is also false for null, so equals(null) returns false without touching any
        // field.
        if (!(obj instanceof PlanningItem)) {
            return false;
        }
        PlanningItem planningItem = (PlanningItem) obj;
        // String fields are compared through this item's own values, so every field here must be
        // non-null. The contributors are compared element by element in list order.
        return this.attrGuid.equals(planningItem.attrGuid) && this.attrVersion.equals(planningItem.attrVersion) && this.attrStandard.equals(planningItem.attrStandard) && this.attrStandardVersion.equals(planningItem.attrStandardVersion) && this.attrConformance.equals(planningItem.attrConformance) && this.attrLang.equals(planningItem.attrLang) && this.attrCatalogHref.equals(planningItem.attrCatalogHref) && this.attrItemQcode.equals(planningItem.attrItemQcode) && this.attrProviderQcode.equals(planningItem.attrProviderQcode) && this.versionCreated.equals(planningItem.versionCreated) && this.firstCreated.equals(planningItem.firstCreated) && this.creatorName.equals(planningItem.creatorName) && this.contributors.equals(planningItem.contributors) && this.headline.equals(planningItem.headline) && this.description.equals(planningItem.description) && this.keyword.equals(planningItem.keyword) && this.attrSubjectQcode.equals(planningItem.attrSubjectQcode) && this.subjectName.equals(planningItem.subjectName) && this.attrLanguageTag.equals(planningItem.attrLanguageTag) && this.assignedTo.equals(planningItem.assignedTo) && this.attrGenreQcode.equals(planningItem.attrGenreQcode) && this.attrDeliveryItemResidref.equals(planningItem.attrDeliveryItemResidref);
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Objects.hash accepts null values and combines the fields in the same order they are
        // listed in equals.
        return Objects.hash(this.attrGuid, this.attrVersion, this.attrStandard, this.attrStandardVersion, this.attrConformance, this.attrLang, this.attrCatalogHref, this.attrItemQcode, this.attrProviderQcode, this.versionCreated, this.firstCreated, this.creatorName, this.contributors, this.headline, this.description, this.keyword, this.attrSubjectQcode, this.subjectName, this.attrLanguageTag, this.assignedTo, this.attrGenreQcode, this.attrDeliveryItemResidref);
    }

    /**
     * String values are wrapped in single quotes without escaping. The contributors appear through
     * the list's own toString, without quotes.
     */
    @Override // java.lang.Object
    public final String toString() {
        // The last value and the closing "'}" are passed to AppPaths.buildString instead of being
        // appended here.
        return AppPaths.appendToString(new StringBuilder("PlanningItem{attr_guid='").append(this.attrGuid).append("', attr_version='").append(this.attrVersion)
                .append("', attr_standard='").append(this.attrStandard).append("', attr_standardversion='").append(this.attrStandardVersion)
                .append("', attr_conformance='").append(this.attrConformance).append("', attr_lang='").append(this.attrLang)
                .append("', attr_catalog_href='").append(this.attrCatalogHref).append("', attr_item_qcode='").append(this.attrItemQcode)
                .append("', attr_provider_qcode='").append(this.attrProviderQcode).append("', versionCreated='").append(this.versionCreated)
                .append("', firstCreated='").append(this.firstCreated).append("', createrName='").append(this.creatorName).append("', contributors=")
                .append(this.contributors).append(", headline='").append(this.headline).append("', description='").append(this.description).append("', keyword='")
                .append(this.keyword).append("', attr_subject_qcode='").append(this.attrSubjectQcode).append("', subject_name='").append(this.subjectName)
                .append("', attr_language_tag='").append(this.attrLanguageTag).append("', assignedTo='").append(this.assignedTo)
                .append("', attr_genre_qcode='").append(this.attrGenreQcode).append("', attr_delivery_item_residref='"), this.attrDeliveryItemResidref, "'}");
    }
}
