package com.bumptech.glide.request.target;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.Util;

@Deprecated
public abstract class SimpleTarget<Z> extends BaseTarget<Z> {

  private final int width;
  private final int height;

  public SimpleTarget() {
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public SimpleTarget(int width, int height) {
    this.width = width;
    this.height = height;
  }

  @Override
  public final void getSize(@NonNull SizeReadyCallback cb) {
    // Fails here, before cb is called, when Util.isValidDimensions rejects the stored pair. The
    // no-argument constructor stores Integer.MIN_VALUE for both, so that pair reaches this check.
    if (!Util.isValidDimensions(width, height)) {
      throw new IllegalArgumentException("Width and height must both be > 0 or"
          + " Target#SIZE_ORIGINAL, but given width: " + width + " and height: " + height
          + ", either provide dimensions in the constructor or call override()");
    }
    cb.onSizeReady(width, height);
  }

  @Override
  public void removeCallback(@NonNull SizeReadyCallback cb) {
    // Do nothing, we don't retain a reference to our callback.
  }
}
