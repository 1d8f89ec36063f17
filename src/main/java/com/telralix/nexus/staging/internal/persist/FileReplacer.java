package com.telralix.nexus.staging.internal.persist;

import com.google.common.base.Preconditions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Replaces the content of a file: the new content is written to a temporary file beside the target, the old
 * content is kept in a backup file ({@code <name>.backup}) and the temporary file is then moved over the target.
 */
public class FileReplacer
{
  private static final Logger log = LoggerFactory.getLogger(FileReplacer.class);

  /**
   * Writes the new content of the file.
   */
  public interface ContentWriter
  {
    void write(BufferedOutputStream output) throws IOException;
  }

  private final File target;

  private boolean deleteBackupFile;

  public FileReplacer(final File target) {
    this.target = Preconditions.checkNotNull(target);
  }

  public void setDeleteBackupFile(final boolean deleteBackupFile) {
    this.deleteBackupFile = deleteBackupFile;
  }

  public void replace(final ContentWriter writer) throws IOException {
    final File dir = target.getAbsoluteFile().getParentFile();
    if (!dir.isDirectory() && !dir.mkdirs()) {
      throw new IOException("Cannot create directory " + dir);
    }

    final File temp = File.createTempFile(target.getName(), ".tmp", dir);
    try {
      final BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(temp));
      try {
        writer.write(output);
      }
      finally {
        output.close();
      }

      final File backup = new File(dir, target.getName() + ".backup");
      if (target.exists()) {
        Files.copy(target.toPath(), backup.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
      if (deleteBackupFile) {
        Files.deleteIfExists(backup.toPath());
      }
      log.debug("Replaced {}", target);
    }
    finally {
      Files.deleteIfExists(temp.toPath());
    }
  }
}
