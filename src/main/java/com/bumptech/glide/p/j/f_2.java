package com.bumptech.glide.p.j;

import androidx.annotation.NonNull;

import com.bumptech.glide.util.j;

@Deprecated
public abstract class f_2<Z> extends a_2<Z> {

  private final int b;
  private final int c;

  public f_2() {
    this(Integer.MIN_VALUE, Integer.MIN_VALUE);
  }

  public f_2(int width, int height) {
    this.b = width;
    this.c = height;
  }

  @Override
  public final void h(@NonNull g_2 cb) {
    // Fails here, before cb is called, when j.r rejects the stored pair. The no-argument
    // constructor stores Integer.MIN_VALUE for both, so that pair reaches this check.
    if (!j.r(b, c)) {
      throw new IllegalArgumentException("Width and height must both be > 0 or"
          + " Target#SIZE_ORIGINAL, but given width: " + b + " and height: " + c
          + ", either provide dimensions in the constructor or call override()");
    }
    cb.e(b, c);
  }

  @Override
  public void a(@NonNull g_2 cb) {
    // Do nothing, we don't retain a reference to our callback.
  }
}
