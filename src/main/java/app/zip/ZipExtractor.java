/*
 * Opens decompressing input streams for single entries of a zip archive, described by a zip4j
 * ZipModel held from construction.
 */
package app.zip;

import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.unzip.UnzipEngine;

public class ZipExtractor {

  private ZipModel zipModel;

  /**
   * A null model fails here with ZipException, so extract can rely on a model being present.
   */
  public ZipExtractor(ZipModel pZipModel) throws ZipException {
    if (pZipModel == null) {
      throw new ZipException("ZipModel is null");
    } else {
      zipModel = pZipModel;
    }
  }

  /**
   * Each call builds and opens a new UnzipEngine for the given entry.
   */
  public ZipInputStream extract(FileHeader pChanSpec) throws ZipException {
    final UnzipEngine chanBase = new UnzipEngine(zipModel, pChanSpec);
    return chanBase.getInputStream();
  }
}
