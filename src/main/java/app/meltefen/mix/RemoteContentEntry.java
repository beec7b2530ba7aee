/*
 * Mutable value describing one remote content reference through ten string fields, among them
 * href, codecs, duration and rendition. Copy, equality, hashing and text form each cover all ten
 * fields, and NewsItemFields uses clone and equals on its list of these entries.
 */
package app.meltefen.mix;

import app.storage.AppPaths;

import java.util.Objects;

public final class RemoteContentEntry {
   public String href;
   public String contentId;
   public String residref;
   public String videoCodec;
   public String audioCodec;
   public String audioChannels;
   public String duration;
   public String durationUnit;
   public String contentType;
   public String rendition;

   public RemoteContentEntry() {
      // The chained assignment gives all ten fields the same "" literal; with no nulls, equals can
      // call String.equals on each field until a caller assigns null.
      this.href = this.contentId = this.residref = this.videoCodec = this.audioCodec = this.audioChannels = this.duration = this.durationUnit = this.contentType = this.rendition = "";
   }

   @Override
   public final RemoteContentEntry clone() {
      // Copying the string references gives an independent copy because strings are immutable, so
      // a later assignment on either object does not affect the other.
      RemoteContentEntry copy = new RemoteContentEntry();
      copy.href = this.href;
      copy.contentId = this.contentId;
      copy.residref = this.residref;
      copy.videoCodec = this.videoCodec;
      copy.audioCodec = this.audioCodec;
      copy.audioChannels = this.audioChannels;
      copy.duration = this.duration;
      copy.durationUnit = this.durationUnit;
      copy.contentType = this.contentType;
      copy.rendition = this.rendition;
      return copy;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof RemoteContentEntry)) {
         return false;
      } else {
         RemoteContentEntry entry = (RemoteContentEntry)other;
         // Every field must match exactly, case included, so duration "10" and duration "10.0"
         // make two entries unequal.
         return this.href.equals(entry.href)
            && this.contentId.equals(entry.contentId)
            && this.residref.equals(entry.residref)
            && this.videoCodec.equals(entry.videoCodec)
            && this.audioCodec.equals(entry.audioCodec)
            && this.audioChannels.equals(entry.audioChannels)
            && this.duration.equals(entry.duration)
            && this.durationUnit.equals(entry.durationUnit)
            && this.contentType.equals(entry.contentType)
            && this.rendition.equals(entry.rendition);
      }
   }

   @Override
   public final int hashCode() {
      // Hashes the same ten fields that equals compares, so equal entries hash alike.
      return Objects.hash(
         this.href,
         this.contentId,
         this.residref,
         this.videoCodec,
         this.audioCodec,
         this.audioChannels,
         this.duration,
         this.durationUnit,
         this.contentType,
         this.rendition
      );
   }

   @Override
   public final String toString() {
      // contentId is printed under the label attr_id; every value appears in single quotes.
      StringBuilder builder = new StringBuilder("RemoteContent{attr_href='");
      builder.append(this.href);
      builder.append("', attr_id='");
      builder.append(this.contentId);
      builder.append("', attr_residref='");
      builder.append(this.residref);
      builder.append("', attr_videocodec='");
      builder.append(this.videoCodec);
      builder.append("', attr_audiocodec='");
      builder.append(this.audioCodec);
      builder.append("', attr_audiochannels='");
      builder.append(this.audioChannels);
      builder.append("', attr_duration='");
      builder.append(this.duration);
      builder.append("', attr_durationunit='");
      builder.append(this.durationUnit);
      builder.append("', attr_contenttype='");
      builder.append(this.contentType);
      builder.append("', attr_rendition='");
      return AppPaths.appendToString(builder, this.rendition, "'}");
   }
}
