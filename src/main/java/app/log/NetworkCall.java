package app.log;

import java.io.IOException;

import cloud.minevio.CloudIOFileRepository;
import convert.ConvertData;

/**
 * Network call interface.
 */
public interface NetworkCall {
  /**
   * Can throw IOException; callers must handle it.
   */
  CloudIOFileRepository execute2(ConvertData convertData) throws IOException;

}
