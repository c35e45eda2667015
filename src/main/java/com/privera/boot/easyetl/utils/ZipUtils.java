/*
 * Extracts ZIP archives from a file, byte array or stream into a directory, and builds ZIP
 * archives from a map of entry names to files. The file and byte-array unzip overloads wrap their
 * source in a stream and delegate to the stream overload. The file-target zip overload opens a
 * buffered file stream and delegates to the stream-writing overload.
 */
package com.privera.boot.easyetl.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.Objects;

import lombok.SneakyThrows;
import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.ArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;
import org.springframework.util.StringUtils;

/** 压缩工具包 */
public class ZipUtils {
  public static final String ZIP_SUFFIX = ".zip";

  public static boolean isZip(String fileName) {
    if (StringUtils.isEmpty(fileName)) {
      return false;
    }
    // The check ignores case, so "Data.ZIP" returns true; a null or empty name returns false.
    return fileName.toLowerCase().endsWith(ZIP_SUFFIX);
  }

  @SneakyThrows
  public static void unzip(File zipped, File tmpDir) {
    unzip(new FileInputStream(zipped), tmpDir);
  }

  public static void unzip(byte[] bytes, File tmpDir) {
    unzip(new ByteArrayInputStream(bytes), tmpDir);
  }

  @SneakyThrows
  public static void unzip(InputStream inputStream, File tmpDir) {
    // Entry names are decoded as GBK, and leaving this block closes the caller's stream as well.
    try (BufferedInputStream i = new BufferedInputStream(inputStream);
         ZipArchiveInputStream stream = new ZipArchiveInputStream(i, "GBK")) {
      ArchiveEntry entry = null;
      while (Objects.nonNull(entry = stream.getNextEntry())) {
        // Entries the library cannot read are skipped, so extraction continues with the next
        // entry.
        if (!stream.canReadEntryData(entry)) {
          continue;
        }
        String fileName = filename(tmpDir.getAbsolutePath(), entry.getName());
        File f = new File(fileName);
        // skip entries that would be written outside the target directory
        if (!f.getCanonicalPath().startsWith(tmpDir.getCanonicalPath() + File.separator)) {
          continue;
        }
        if (entry.isDirectory()) {
          if (!f.isDirectory() && !f.mkdirs()) {
            f.mkdirs();
          }
        } else {
          // Parents are created first because a file entry may come without an earlier entry for
          // its directory.
          File parent = f.getParentFile();
          if (!parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("failed to create directory " + parent);
          }
          // The output is truncated if it exists, so a duplicate entry name keeps only the last
          // copy's bytes.
          try (OutputStream o = Files.newOutputStream(f.toPath())) {
            // The archive stream yields only the current entry's data, ending at its boundary.
            IOUtils.copy(stream, o);
          }
        }
      }
    }
  }

  private static String filename(String destDir, String name) {
    return destDir + File.separator + name;
  }

  @SneakyThrows
  public static void zip(Map<String, File> files, OutputStream stream) {
    try (ArchiveOutputStream aos = new ZipArchiveOutputStream(stream)) {
      files.forEach((name, file) -> {
        // The map key becomes the entry's path inside the archive, and size and time come from the
        // file.
        ArchiveEntry entry = new ZipArchiveEntry(file, name);
        try {
          aos.putArchiveEntry(entry);
          try (InputStream i = new FileInputStream(file)) {
            IOUtils.copy(i, aos);
          }
          aos.closeArchiveEntry();
        } catch (IOException e) {
          // An error on one file is printed and the loop goes on with the next file.
          e.printStackTrace();
        }
      });
    }

  }

  /**
   * The target file is created, or overwritten if it exists.
   */
  public static void zip(Map<String, File> files, File zip) throws IOException {
    try (OutputStream fos = new FileOutputStream(zip);
         OutputStream bos = new BufferedOutputStream(fos)) {
      zip(files, bos);
    }
  }
}
