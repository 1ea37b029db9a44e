/*
 * Wraps a report file on disk with a metadata map, giving its file, name, id and a read-only view
 * of the metadata, and deleting the file on request. The constructor copies the given headers, and
 * for a zero-length file it adds ReportHeaders.EMPTY_FILE_HEADERS on top of them, replacing any
 * header with the same key.
 */
package com.crashlytics.android.core;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class ReportFile implements Report {
   private final File file;
   private final Map<String, String> metadata;

   public ReportFile(File file) {
      this(file, Collections.emptyMap());
   }

   public ReportFile(File file, Map<String, String> headers) {
      this.file = file;
      this.metadata = new HashMap(headers);
      // File.length() also returns 0 for a file that does not exist, so a missing file gets the
      // empty-file headers too.
      if(this.file.length() == 0L) {
         this.metadata.putAll(ReportHeaders.EMPTY_FILE_HEADERS);
      }

   }

   @Override
   public boolean delete() {
      Fabric.getLogger().d("CrashlyticsCore", "Removing report at " + this.file.getPath());
      return this.file.delete();
   }

   @Override
   public File getFile() {
      return this.file;
   }

   @Override
   public String getFileName() {
      return this.getFile().getName();
   }

   @Override
   public Map<String, String> getMetadata() {
      return Collections.unmodifiableMap(this.metadata);
   }

   @Override
   public String getReportId() {
      String fileName = this.getFileName();
      // The id is the file name up to its last character 46. If there is no such character,
      // lastIndexOf gives -1 and substring throws.
      return fileName.substring(0, fileName.lastIndexOf(46));
   }
}
