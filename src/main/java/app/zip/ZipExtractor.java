package app.zip;

import zipstream.ChanResult;

import ziperror.ZipReadException;

import zipmodel.EntryHeader;
import zipmodel.ZipModel;

public class ZipExtractor {

  private ZipModel zipModel;

  /**
   * A null model is rejected here, so extract always has one.
   */
  public ZipExtractor(ZipModel pZipModel) throws ZipReadException {
    if (pZipModel == null) {
      throw new ZipReadException("ZipModel is null");
    } else {
      zipModel = pZipModel;
    }
  }

  /**
   * Each call builds and opens a new ChanBase for the given entry.
   */
  public ChanResult extract(EntryHeader pChanSpec) throws ZipReadException {
    final ChanBase chanBase = new ChanBase(zipModel, pChanSpec);
    return chanBase.open();
  }
}
