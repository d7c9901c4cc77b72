/*
 * IOException subtype that InflaterStream throws when inflation returns an error code.
 */
package com.dorvetia.inflate;

import java.io.IOException;

public class InflaterException extends IOException {
  public InflaterException() {
    super();
  }

  public InflaterException(String s) {
    super(s);
  }
}
